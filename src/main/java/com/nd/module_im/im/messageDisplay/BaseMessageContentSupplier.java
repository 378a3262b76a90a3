/*
 * Builds a message's preview text for three places: the chat view, the conversation list and
 * system notifications. It combines per-type content from subclasses with recall notices,
 * @-mention banners and sender names. Each public path first tries the recall observable, which is
 * empty for non-recalled messages, so switchIfEmpty falls through to the normal content.
 * Subclasses supply getContentObservable, whose pair carries a flag and the text. The list and
 * notification paths join that pair with the @ text and the sender name through combineLatest.
 * Helper sources with nothing to add emit an empty string rather than completing empty, so
 * combineLatest still fires.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.R;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.multiLanguage.LanguageManager;
import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceBean;
import nd.sdp.android.im.sdk.multiLanguage.SupportLanguages;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func3;

/**
 * 消息内容提供者基类
 */
public abstract class BaseMessageContentSupplier implements IContentSupplier {

    /**
     * Chat view path: it yields the recall notice if the message was recalled, otherwise the
     * subclass content. The pair flag is dropped, and no sender name or @ banner is added.
     */
    @Override
    public Observable<CharSequence> getContentForChatObservable(final Context context, final ISDPMessage message) {
        return getRecallMessageContentObservable(context, message)
                .map(new Func1<Pair<Boolean, CharSequence>, CharSequence>() {
                    @Override
                    public CharSequence call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
                        return booleanCharSequencePair.second;
                    }
                })
                .switchIfEmpty(getContentObservable(context, message)  // 过滤掉@和发送者名称
                        .map(new Func1<Pair<Boolean, CharSequence>, CharSequence>() {
                            @Override
                            public CharSequence call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
                                return booleanCharSequencePair.second;
                            }
                        }));
    }

    /**
     * Conversation-list path: a recalled message returns the recall pair unchanged. Otherwise the
     * @ banner, the group sender name and the subclass content are concatenated, with newlines
     * flattened and emotion codes rendered using size for both emotion dimensions.
     */
    @Override
    public Observable<Pair<Boolean, CharSequence>> getContentForRecentConversationObservable(final Context context, final ISDPMessage message, final int size) {
        return getRecallMessageContentObservable(context, message)
                .switchIfEmpty(Observable.combineLatest(   // 不为撤回消息的逻辑
                        getAtContentObservable(context, message),  // 获取是否有人@自己的内容
                        getSenderNameForRecentConversation(message),  // 获取消息的发送人，非自己发的群消息返回发送者的用户名
                        getContentObservable(context, message)
                                .map(new Func1<Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>>() {
                                    @Override
                                    public Pair<Boolean, CharSequence> call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
                                        Pair<Boolean, CharSequence> result = booleanCharSequencePair;
                                        try {
                                            CharSequence pValue = booleanCharSequencePair.second;
                                            // Spanned content is round-tripped through HTML so
                                            // jsoup can strip every tag except font with a color
                                            // attribute. This keeps colored text such as the shake
                                            // notice while dropping other styling, and newlines
                                            // become spaces so the preview has no line breaks.
                                            if (pValue instanceof Spanned) {
                                                Spanned spanned = (Spanned) pValue;
                                                String sHtml = Html.toHtml(spanned);
                                                String sAfter = sHtml.replaceAll("\n", " ");
                                                // 在清除大部分杂质的同时，保留颜色信息
                                                Whitelist whiteList = new Whitelist();
                                                whiteList.addAttributes("font", "color");
                                                sAfter = org.jsoup.Jsoup.clean(sAfter, whiteList);
                                                spanned = Html.fromHtml(sAfter);
                                                CharSequence cs = EmotionManager.getInstance().decode(spanned, size, size);
                                                result = Pair.create(booleanCharSequencePair.first, cs);
                                            } else {
                                                // Plain content is first translated through
                                                // formatResource using the message's language
                                                // headers, then flattened and emotion-decoded.
                                                String sAfter = formatResource(booleanCharSequencePair.second.toString(), message).toString();
                                                sAfter = sAfter.replaceAll("\n", " ");
                                                CharSequence cs = EmotionManager.getInstance().decode(sAfter, size, size);
                                                result = Pair.create(booleanCharSequencePair.first, cs);
                                            }
                                        } catch (Exception ex) {
                                        }
                                        return result;
                                    }
                                }),
                        new Func3<CharSequence, CharSequence, Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>>() {
                            @Override
                            public Pair<Boolean, CharSequence> call(CharSequence atMeText, CharSequence msg_sender, Pair<Boolean, CharSequence> booleanCharSequencePair) {
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                // The subclass flag passes through unless an @ banner is present,
                                // in which case it is forced false.
                                boolean isNeedCorrect = booleanCharSequencePair.first;
                                if(!TextUtils.isEmpty(atMeText)){
                                    isNeedCorrect = false;
                                }
                                // The @ text is HTML from a string resource formatted with the
                                // color string, so it is parsed here. An empty string parses to
                                // nothing, leaving just the sender name and the content in the
                                // builder.
                                builder.append(Html.fromHtml(atMeText.toString()));
                                builder.append(msg_sender);
                                builder.append(booleanCharSequencePair.second);
                                return Pair.create(isNeedCorrect, (CharSequence) builder);
                            }
                        }));
    }

    /**
     * Notification path: like the conversation list, but built from plain strings. It includes the
     * sender name for any non-self person message, not only group messages, and emotion codes are
     * decoded to text instead of images.
     */
    @Override
    public Observable<CharSequence> getContentForNotificationObservable(final Context context, final ISDPMessage message) {
        return getRecallMessageContentObservable(context, message)
                .map(new Func1<Pair<Boolean, CharSequence>, CharSequence>() {
                    @Override
                    public CharSequence call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
                        return booleanCharSequencePair.second;
                    }
                })
                .switchIfEmpty(Observable.combineLatest(
                        getAtContentObservable(context, message),
                        getMessageSenderNameObservable(message),
                        getContentObservable(context, message)
                                .filter(new Func1<Pair<Boolean, CharSequence>, Boolean>() {
                                    @Override
                                    public Boolean call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
                                        return booleanCharSequencePair.first;
                                    }
                                })
                                .map(new Func1<Pair<Boolean, CharSequence>, CharSequence>() {
                                    @Override
                                    public CharSequence call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
                                        return booleanCharSequencePair.second;
                                    }
                                }),
                        new Func3<CharSequence, CharSequence, CharSequence, CharSequence>() {
                            @Override
                            public CharSequence call(CharSequence atMeText, CharSequence senderName, CharSequence content) {
                                // Content is translated via formatResource before joining. For
                                // example, an empty @ banner, sender "10001：" and content "hi"
                                // give "10001：hi".
                                return atMeText.toString() + senderName.toString()
                                        + formatResource(content.toString(), message).toString();
                            }
                        })
                        .map(new Func1<CharSequence, CharSequence>() {
                            @Override
                            public CharSequence call(CharSequence charSequence) {
                                return EmotionManager.getInstance().decodeToText(context, charSequence.toString());
                            }
                        }));
    }

    /**
     * 获取"at我的内容"（红色字体），仅在未读的群消息中有@信息时返回，否则返回""
     * 只有一个人@时显示该人的名称，多人@时显示[有人@我]
     */
    @NonNull
    public Observable<CharSequence> getAtContentObservable(@NonNull final Context context, @NonNull final ISDPMessage message) {
        // 只有群消息才有@
        if (!MessageUtils.isGroupMessage(message) || message.isRead()) {
            return BaseMessageContentSupplier.emptyChar();
        }

        // Read messages, non-group messages, and messages whose conversation, AtMeSupport
        // extension or @ list is missing or empty all yield a single empty string.
        Conversation conv = _IMManager.instance.getConversation(message.getConversationId());
        if (null == conv) {
            return BaseMessageContentSupplier.emptyChar();
        }

        AtMeSupport atMeSupport = conv.getExtension(AtMeSupport.class);
        if (null == atMeSupport) {
            return BaseMessageContentSupplier.emptyChar();
        }

        ArrayList<AtMeInfo> atMsgList = atMeSupport.getAtMeInfos();
        int totalCount = atMsgList.size();
        if (totalCount <= 0) {
            return BaseMessageContentSupplier.emptyChar();
        }

        List<String> uids = new ArrayList<>();
        // isSingleAt stays true only while every entry has the first uid. For uids A, A it stays
        // true; for A, B it turns false at B and the loop stops.
        boolean isSingleAt = true;
        for (AtMeInfo atMsg : atMsgList) {
            if (uids.size() > 0 && !uids.contains(atMsg.getUid())) {
                isSingleAt = false;
                break;
            }
            uids.add(atMsg.getUid());
        }

        int color = ContextCompat.getColor(context, R.color.im_chat_someone_at_you);
        // Keeps the low 24 RGB bits as a hex string and drops alpha; for example, color 0xFFFF0000
        // becomes "#FF0000", which is then used in the HTML resource text.
        final String colorString = String.format("#%06X", 0xFFFFFF & color);
        if (isSingleAt) {
            // 单人@，优先显示备注/Profile Name，其次为UID
            final String uid = atMsgList.get(0).getUid();
            // With a single @ author, the name from the contact cache is used when it is
            // non-empty, otherwise the raw uid. Several authors get the generic someone-@-me text
            // instead.
            return ContactCacheManager.getInstance().getDisplayNameExceptKey(getContactCacheType(message), uid)
                    .map(new Func1<CharSequence, String>() {
                        @Override
                        public String call(CharSequence charSequence) {
                            String username = uid;
                            if (!TextUtils.isEmpty(charSequence)) {
                                username = charSequence.toString();
                            }
                            return context.getString(R.string.im_chat_user_at_you, colorString, username);
                        }
                    });
        }

        return Observable.just(context.getString(R.string.im_chat_someone_at_you, colorString));
    }


    /**
     * Only group messages get a sender prefix in the conversation list; all others get an empty
     * string.
     */
    private Observable<CharSequence> getSenderNameForRecentConversation(ISDPMessage message) {
        if (MessageUtils.isGroupMessage(message)) {
            //          群消息，显示发送者名字
            return getMessageSenderNameObservable(message);
        } else {
            //          没有发送者名字
            return BaseMessageContentSupplier.emptyChar();
        }
    }

    /**
     * Returns the display name, or the raw sender id when the name is empty, followed by a
     * full-width colon, but only for person senders. Null, self-sent, received-recall and
     * non-person messages get an empty string so combineLatest still emits.
     */
    private Observable<CharSequence> getMessageSenderNameObservable(ISDPMessage pMessage) {
        if (pMessage == null) {
            return BaseMessageContentSupplier.emptyChar();
        }

        if (pMessage.isFromSelf()) {
            return BaseMessageContentSupplier.emptyChar();
        }

        if (pMessage.getRecallFlag() == RecallFlag.RECALL_RECEIVED.getValue()) {
            return BaseMessageContentSupplier.emptyChar();
        }

        final String sender = pMessage.getSender();
        // The sender type is resolved with isGroup false here, unlike getContactCacheType, which
        // passes the message's group flag.
        final MessageEntity entityType = MessageEntity.getType(sender, false);
        if (entityType != MessageEntity.PERSON) {
            return BaseMessageContentSupplier.emptyChar();
        }

        return ContactCacheManager.getInstance().getDisplayNameExceptKey(getContactCacheType(pMessage), sender)
                .map(new Func1<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence call(CharSequence charSequence) {
                        String senderdName = sender;
                        if (!TextUtils.isEmpty(charSequence)) {
                            senderdName = charSequence.toString();
                        }
                        return senderdName + "：";
                    }
                });
    }

    /**
     * Subclasses emit one pair whose second value is the content text and whose first value is a
     * flag. The notification path filters on that flag, and the list path passes it out.
     */
    protected abstract Observable<Pair<Boolean, CharSequence>> getContentObservable(Context ctx, ISDPMessage message);

    /**
     * 返回对消息内容的显示
     *
     * @param message 消息实体
     * @return 消息显示内容
     */
    protected abstract CharSequence getContent(Context ctx, ISDPMessage message);

    /**
     * Empty for non-recalled messages, which lets every public path fall through via
     * switchIfEmpty. A recalled message gets the self or other recall notice, always flagged true,
     * with the other party named from getDisplayName or, failing that, the raw sender id.
     */
    @NonNull
    private Observable<Pair<Boolean, CharSequence>> getRecallMessageContentObservable(final Context ctx, final ISDPMessage message) {
        if (!MessageUtils.isRecalledMessage(message)) {
            return Observable.empty();
        }

        if (message.isFromSelf()) {
            return Observable.just(Pair.create(true, (CharSequence) ctx.getString(R.string.im_chat_recall_self)));
        } else {
            return ContactCacheManager.getInstance().getDisplayName(getContactCacheType(message), message.getSender())
                    .map(new Func1<CharSequence, Pair<Boolean, CharSequence>>() {
                        @Override
                        public Pair<Boolean, CharSequence> call(CharSequence charSequence) {
                            String senderName = message.getSender();
                            if (!TextUtils.isEmpty(charSequence)) {
                                senderName = charSequence.toString();
                            }

                            return Pair.create(true, (CharSequence)ctx.getString(R.string.im_chat_recall_other, senderName));
                        }
                    });
        }
    }

    /**
     * Emits one empty string instead of completing empty, since a source that never emits would
     * stop combineLatest from producing any result.
     */
    private static Observable<CharSequence> emptyChar() {
        return Observable.just("");
    }

    /**
     * Returns pKey unchanged unless the message carries both a non-empty SupportLanguages list and
     * a non-empty LanguageResourceBean map; only then is the text passed to
     * LanguageManager.translate.
     */
    private CharSequence formatResource(String pKey, ISDPMessage pMessage) {
        CharSequence obj = pKey;
        LanguageResourceBean lrb = null;
        SupportLanguages slb = pMessage.getHeader(SupportLanguages.class);
        lrb = pMessage.getHeader(LanguageResourceBean.class);
        String languages = slb == null ? "" : slb.getLanguages();
        Map res = lrb == null ? null : lrb.getResources();
        if ((TextUtils.isEmpty(languages)) || (res == null) || (res.isEmpty())) {
            return obj;
        }
        return LanguageManager.getInstance().translate(pKey, languages, res);
    }

    /**
     * Chooses which contact cache a sender's name is read from. Persons, groups and unmatched
     * types use USER; the agent types and the file assistant use AGENT; public numbers use PSP.
     */
    private ContactCacheType getContactCacheType(ISDPMessage pMessage) {
        final String from = pMessage.getSender();
        final boolean isGroup = MessageUtils.isGroupMessage(pMessage);

        final MessageEntity entity = MessageEntity.getType(from, isGroup);
        ContactCacheType ret;
        switch (entity) {
            case PERSON:
            case GROUP:
                ret = ContactCacheType.USER;
                break;

            case FRIEND_AGENT:
            case GROUP_AGENT:
            case PSP_AGENT:
            case FILE_ASSISTANT:
            case APP_AGENT:
                ret = ContactCacheType.AGENT;
                break;

            case PUBLIC_NUMBER:
                ret = ContactCacheType.PSP;
                break;

            default:
                ret = ContactCacheType.USER;
                break;
        }

        return ret;
    }

}
