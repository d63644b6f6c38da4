// Stand-in for ThinkingData analytics SDK internals (obfuscated name): the kind of a pending event.
package cn.thinkingdata.analytics.h;

public enum k_2 {
    TRACK, USER_SET
}
