// Stand-in for ShareSDK's Platform: share does nothing.
package cn.sharesdk.framework;

/**
 * Share and the setters do nothing here, unlike ShareSDK.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }

    public void share(ShareParams params) {
    }
}
