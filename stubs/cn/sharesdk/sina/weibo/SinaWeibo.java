// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK Weibo platform, not served): its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
