// Stand-in for the IM service's SDK (JMessage), which is not served; its server is server.Im: see README.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

/**
 * target is the GroupInfo of the group it was sent in.
 */
public class Message {
    private final UserInfo fromUser;
    private final ContentType contentType;
    private final Object targetInfo;
    private final MessageContent content;

    public Message(UserInfo fromUser, ContentType contentType, Object targetInfo, MessageContent content) {
        this.fromUser = fromUser;
        this.contentType = contentType;
        this.targetInfo = targetInfo;
        this.content = content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageContent getContent() {
        return content;
    }
}
