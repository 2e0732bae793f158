/* Stand-in for the navigation engine's sound request: a text to speak with its type and priority. */
package com.autonavi.ae.guide;

public class SoundInfo {
    public String text;
    /** -200: a custom text. */
    public int type;
    /** 1: forced, -2: normal. */
    public int priority;
    public int uId;
}
