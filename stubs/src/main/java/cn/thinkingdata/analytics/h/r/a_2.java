// Stand-in for ThinkingData analytics SDK internals (obfuscated name): a pending event that b_2
// replays: a kind, b event name, c properties, d target token, e target mode, f track mode.
package cn.thinkingdata.analytics.h.r;

import cn.thinkingdata.analytics.h.k_2;

import org.json.JSONObject;

public class a_2 {
    public k_2 a;
    public String b;
    public JSONObject c;
    public String d;
    public int e;
    public int f;
}
