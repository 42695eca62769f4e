package app.config;

/**
 * Resource types looked up by name through PatchConfig.getResId; each constant is the type's
 * name as Resources.getIdentifier takes it.
 */
public enum ResType {
    layout, id, string, drawable, color, xml
}
