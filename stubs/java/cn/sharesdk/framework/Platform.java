/*
 * Stand-in for the share SDK's Platform (not served): a plain sharing service. share() keeps the
 * params for a run to read and hands them to the listener's onComplete; nothing is sent.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
    public static final int ACTION_SHARE = 9;

    /** Every share made, in order: the platform name and its params. */
    public static final List<HashMap<String, Object>> shared = new ArrayList<>();

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which shares in the background and may report through any listener
     * callback, this stub only calls onComplete, at once on the calling thread, with the params
     * plus the platform name.
     */
    public void share(ShareParams params) {
        HashMap<String, Object> record = params.toMap();
        record.put("platform", name);
        shared.add(record);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, record);
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setWxMiniProgramType(int type) {
            params.put("wxMiniProgramType", type);
        }

        public void setWxPath(String path) {
            params.put("wxPath", path);
        }

        public void setWxUserName(String userName) {
            params.put("wxUserName", userName);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            params.put("wxWithShareTicket", withShareTicket);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
