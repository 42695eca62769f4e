/*
 * native-lib: the CPU checks of my.alvinex.common.utility.CPUFrameworkHelper, each answered from
 * the compiler's target macros, so a check is true only for the CPU family this library was
 * built for.
 */
#include <jni.h>

#define CHECK(name, value) \
    JNIEXPORT jboolean JNICALL Java_my_alvinex_common_utility_CPUFrameworkHelper_##name(JNIEnv *env, jclass cls) \
    { return (value) ? JNI_TRUE : JNI_FALSE; }

#if defined(__arm__) && defined(__ARM_ARCH) && __ARM_ARCH >= 7
#define ARM7 1
#else
#define ARM7 0
#endif
#ifdef __arm__
#define ARM 1
#else
#define ARM 0
#endif
#ifdef __aarch64__
#define ARM64 1
#else
#define ARM64 0
#endif
#ifdef __x86_64__
#define X86_64 1
#else
#define X86_64 0
#endif
#ifdef __i386__
#define X86 1
#else
#define X86 0
#endif
#if defined(__mips__) && defined(__LP64__)
#define MIPS64 1
#define MIPS 0
#elif defined(__mips__)
#define MIPS64 0
#define MIPS 1
#else
#define MIPS64 0
#define MIPS 0
#endif

CHECK(isArm7Compatible, ARM7)
CHECK(isArm64Cpu, ARM64)
/* JNI writes the method name's "_" as "_1". */
CHECK(isX86_164Cpu, X86_64)
CHECK(isX86Cpu, X86)
CHECK(isArmCpu, ARM)
CHECK(isMips64Cpu, MIPS64)
CHECK(isMipsCpu, MIPS)
