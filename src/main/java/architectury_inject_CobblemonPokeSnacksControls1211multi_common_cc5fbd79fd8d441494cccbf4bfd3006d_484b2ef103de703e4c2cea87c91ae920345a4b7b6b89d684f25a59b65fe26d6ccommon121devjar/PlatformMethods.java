/*
 * Returns the fixed platform target name "fabric" as a string literal, with no detection at
 * runtime.
 */
package architectury_inject_CobblemonPokeSnacksControls1211multi_common_cc5fbd79fd8d441494cccbf4bfd3006d_484b2ef103de703e4c2cea87c91ae920345a4b7b6b89d684f25a59b65fe26d6ccommon121devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
