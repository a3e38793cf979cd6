/*
 * Routes one incoming packet by the command byte from q(), casting it to the packet class used by
 * that command. Most branches either fill a result and pass it with the packet to the inherited
 * a(packet, result), or publish an event through j.a_2.a. The key for that event is
 * AVChatObserver's simple name plus a path. Several branches also create or look up a call record,
 * set its state, times or duration, and pass it to e. Command bytes not listed fall through to
 * default and are ignored.
 */
package com.netease.nimlib.avchat.a.a.a;

import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.avchat.a.c.a.o;
import com.netease.nimlib.avchat.e;
import com.netease.nimlib.avchat.f;
import com.netease.nimlib.avchat.g;
import com.netease.nimlib.d.b.i_2;
import com.netease.nimlib.d.e_2;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按命令号分发音视频通话相关的通知
 */
public final class d extends i_2 {

    @Override
    public final void a(com.netease.nimlib.d.d.a_2 packet) {
        // Stays null in any branch that does not fill it, so a(packet, result) then receives null.
        Serializable result = null;
        byte cmd = packet.q();
        switch (cmd) {
            case (byte) 0x01:
                o evt = (o) packet;
                com.netease.nimlib.avchat.a.b.a.i data = (com.netease.nimlib.avchat.a.b.a.i) b(evt);
                // Built before any n() check, always marked Missed and stamped with the local
                // clock, not a time from the packet.
                com.netease.nimlib.avchat.i offlineRecord = new com.netease.nimlib.avchat.i();
                offlineRecord.a(AVChatType.typeOfValue((int) data.e()));
                List<String> members = new ArrayList<String>();
                // The c_2.k() value comes first, then data.d(); e.g. "a" with data.d() = [b, c]
                // gives [a, b, c].
                members.add(com.netease.nimlib.c_2.k());
                members.addAll(data.d());
                offlineRecord.a(members);
                offlineRecord.b(System.currentTimeMillis());
                offlineRecord.a(AVChatRecordState.Missed);
                AVChatNotifyOption option = data.f();
                // Without an option the record keeps whatever extension value it had by default.
                if (option != null) {
                    offlineRecord.a(option.extendMessage);
                }
                if (evt.n()) {
                    // When h() is true a new a.b.a.d built from evt.b() is sent through e_2 and
                    // result stays null.
                    if (data.h()) {
                        e_2.a().a(new com.netease.nimlib.avchat.a.b.a.d(evt.b()));
                    } else {
                        // Call info copied from evt with a(false) and b(false); the online-invite
                        // branch uses a(true), b(false) and command 0x0E uses a(false), b(true).
                        result = new com.netease.nimlib.avchat.c_2();
                        ((com.netease.nimlib.avchat.c_2) result).b(evt.a());
                        ((com.netease.nimlib.avchat.c_2) result).c(evt.d());
                        ((com.netease.nimlib.avchat.c_2) result).a(evt.b());
                        ((com.netease.nimlib.avchat.c_2) result).c(evt.g());
                        ((com.netease.nimlib.avchat.c_2) result).a(evt.c());
                        ((com.netease.nimlib.avchat.c_2) result).a(evt.e());
                        ((com.netease.nimlib.avchat.c_2) result).b(evt.f());
                        ((com.netease.nimlib.avchat.c_2) result).a(false);
                        ((com.netease.nimlib.avchat.c_2) result).b(false);
                        // Only this branch copies evt.a() and evt.b() into the record, so other
                        // paths store it without them.
                        offlineRecord.b(evt.a());
                        offlineRecord.c(evt.b());
                    }
                }
                a(evt, result);
                // Reached on every path through this case, including when n() is false.
                e.a(offlineRecord, false);
                break;
            case (byte) 0x02: // 被叫在线时的呼叫通知
                com.netease.nimlib.avchat.c_2 callInfo;
                com.netease.nimlib.avchat.a.c.a.b_2 invite = (com.netease.nimlib.avchat.a.c.a.b_2) packet;
                // Built whether or not o() is set.
                callInfo = new com.netease.nimlib.avchat.c_2();
                callInfo.b(invite.e());
                callInfo.a(AVChatType.typeOfValue((int) invite.c()));
                callInfo.a(invite.d());
                callInfo.a(invite.b());
                callInfo.c(invite.f());
                callInfo.c(invite.a());
                callInfo.a(invite.g());
                callInfo.b(invite.h());
                callInfo.a(invite.i());
                callInfo.a(true);
                callInfo.b(false);

                // When o() is true the call info is not handed to g and nothing is logged, but the
                // record below is still written.
                if (!invite.o()) {
                    g.a_2.a.a(callInfo);
                    com.netease.nimlib.k.b.b.a_2.c("AVChatResponseHandler", "receive an online incoming call");
                }

                // Created as Missed; the callee-ack branches later set a looked-up record to
                // Success or Rejected.
                com.netease.nimlib.avchat.i onlineRecord = new com.netease.nimlib.avchat.i();
                onlineRecord.a(AVChatRecordState.Missed);
                onlineRecord.a(AVChatType.typeOfValue((int) invite.c()));
                onlineRecord.c(invite.d());
                onlineRecord.b(invite.e());
                // Order is invite.b() then c_2.k(), the reverse of the first branch, where c_2.k()
                // leads.
                List<String> members2 = new ArrayList<String>();
                members2.add(invite.b());
                members2.add(com.netease.nimlib.c_2.k());
                onlineRecord.a(members2);
                // Extra is read back from callInfo after its setters above, not taken from invite
                // directly.
                onlineRecord.a(callInfo.getExtra());
                e.a(onlineRecord, false);

                break;
            case (byte) 0x03:
                com.netease.nimlib.avchat.a.c.a.i oldCallOnlinePkt = (com.netease.nimlib.avchat.a.c.a.i) packet;
                if (oldCallOnlinePkt.n()) {
                    // Only an n() packet gets a result; otherwise null is passed on.
                    result = new f(oldCallOnlinePkt.a());
                }
                a(oldCallOnlinePkt, result);
                break;
            case (byte) 0x04:
            case (byte) 0x06:
            case (byte) 0x08:
            case (byte) 0x0A:
                // Each of these four commands must arrive as an a.c.a.d instance, or the cast
                // throws ClassCastException; no result is attached.
                a((com.netease.nimlib.avchat.a.c.a.d) packet, null);
                break;
            case (byte) 0x05: // 被叫应答（同意或拒绝）
                com.netease.nimlib.avchat.a.c.a.c_2 calleeAck = (com.netease.nimlib.avchat.a.c.a.c_2) packet;
                // d() picks the event type: true gives CALLEE_ACK_AGREE, false CALLEE_ACK_REJECT.
                AVChatCalleeAckEvent calleeAckEvent = new AVChatCalleeAckEvent(calleeAck.d() ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT,
                        new com.netease.nimlib.avchat.c_2(calleeAck.c(), calleeAck.a(), AVChatType.typeOfValue((int) calleeAck.b())));
                com.netease.nimlib.j.a_2.a(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", calleeAckEvent);
                // A record is looked up by calleeAck.c(); when none exists only the event is
                // published.
                com.netease.nimlib.avchat.i record5 = com.netease.nimlib.avchat.d.a(calleeAck.c());
                if (record5 != null) {
                    // Agreement sets Success and stamps d() with the local clock; rejection sets
                    // Rejected, and only then is e.a's flag true.
                    if (calleeAck.d()) {
                        record5.a(AVChatRecordState.Success);
                        record5.d(System.currentTimeMillis());
                    } else {
                        record5.a(AVChatRecordState.Rejected);
                    }
                    e.a(record5, record5.getState() == AVChatRecordState.Rejected);
                }
                break;
            case (byte) 0x07: // 挂断通知
                com.netease.nimlib.avchat.a.c.a.g hnagUpNotify = (com.netease.nimlib.avchat.a.c.a.g) packet;
                // Type is UNKNOWN; c() supplies both the info's fourth value and the end time used
                // for the duration below.
                com.netease.nimlib.avchat.c_2 info = new com.netease.nimlib.avchat.c_2(hnagUpNotify.b(), hnagUpNotify.a(), AVChatType.UNKNOWN, hnagUpNotify.c());
                AVChatCommonEvent hangUpEvent = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, info);
                com.netease.nimlib.j.a_2.a(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", hangUpEvent);
                com.netease.nimlib.avchat.i endRecord = com.netease.nimlib.avchat.d.a(hnagUpNotify.b());
                if (endRecord != null) {
                    // Duration is filled only while still 0, so a later hang-up for the same
                    // record skips both e.a calls.
                    if (endRecord.getDuration() == 0) {
                        // Requires e() false and a positive start c(); the difference is divided
                        // by 1000 with truncation, e.g. 1,065,500 and 1,000,000 give 65.
                        if (!endRecord.e() && endRecord.c() > 0) {
                            endRecord.a((int) ((hnagUpNotify.c() - endRecord.c()) / 1000));
                        }
                        e.a(endRecord, false);
                        e.a(endRecord);
                    }
                    // Runs for every state except Missed, whether or not a duration was set above.
                    if (endRecord.getState() != AVChatRecordState.Missed) {
                        e.b(endRecord);
                    }
                }
                break;
            case (byte) 0x09: // 控制消息
                com.netease.nimlib.avchat.a.c.a.e controlNotify = (com.netease.nimlib.avchat.a.c.a.e) packet;
                // Carries controlNotify.b() as the control payload and an UNKNOWN call type.
                AVChatControlEvent evt1 = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION, new com.netease.nimlib.avchat.c_2(controlNotify.c(), controlNotify.a(), AVChatType.UNKNOWN), controlNotify.b());
                com.netease.nimlib.j.a_2.a(AVChatObserver.class.getSimpleName() + "/observeControlNotification", evt1);
                break;
            case (byte) 0x0C: // 被叫在线客户端应答通知
                com.netease.nimlib.avchat.a.c.a.l onLineMultiCallAckNotify = (com.netease.nimlib.avchat.a.c.a.l) packet;
                // d() again chooses agree or reject; the info has no second value, and e() is
                // passed as the event's extra argument.
                AVChatOnlineAckEvent evt2 = new AVChatOnlineAckEvent(onLineMultiCallAckNotify.d() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                        new com.netease.nimlib.avchat.c_2(onLineMultiCallAckNotify.b(), null, AVChatType.typeOfValue((int) onLineMultiCallAckNotify.c()), onLineMultiCallAckNotify.a()),
                        onLineMultiCallAckNotify.e());
                com.netease.nimlib.j.a_2.a(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", evt2);
                // Same record update as the callee-ack branch: Success with a timestamp, or
                // Rejected with e.a's flag set.
                com.netease.nimlib.avchat.i record2 = com.netease.nimlib.avchat.d.a(onLineMultiCallAckNotify.b());
                if (record2 != null) {
                    if (onLineMultiCallAckNotify.d()) {
                        record2.a(AVChatRecordState.Success);
                        record2.d(System.currentTimeMillis());
                    } else {
                        record2.a(AVChatRecordState.Rejected);
                    }
                    e.a(record2, record2.getState() == AVChatRecordState.Rejected);
                }
                break;
            case (byte) 0x0D:
                com.netease.nimlib.avchat.a.c.a.f packet13 = (com.netease.nimlib.avchat.a.c.a.f) packet;
                // Unlike 0x03 and 0x0E there is no n() check; a() is always wrapped and passed on.
                com.netease.nimlib.avchat.b_2 evt13 = new com.netease.nimlib.avchat.b_2();
                evt13.a(packet13.a());
                a(packet13, evt13);
                break;

            case (byte) 0x0E:
                com.netease.nimlib.avchat.a.c.a.h packet14 = (com.netease.nimlib.avchat.a.c.a.h) packet;
                com.netease.nimlib.avchat.a.b.a.e data14 = (com.netease.nimlib.avchat.a.b.a.e) b(packet14);
                // A result is built only when n() is true and data14.e() is false.
                if (packet14.n() && !data14.e()) {
                    // c() is a map keyed by account; the value under c_2.k() is used, null when
                    // the key is absent.
                    result = new com.netease.nimlib.avchat.c_2();
                    ((com.netease.nimlib.avchat.c_2) result).b(packet14.a());
                    ((com.netease.nimlib.avchat.c_2) result).c(packet14.c().get(com.netease.nimlib.c_2.k()));
                    ((com.netease.nimlib.avchat.c_2) result).a(packet14.b());
                    ((com.netease.nimlib.avchat.c_2) result).c(packet14.d());
                    ((com.netease.nimlib.avchat.c_2) result).a(packet14.c());
                    ((com.netease.nimlib.avchat.c_2) result).b(packet14.e());
                    ((com.netease.nimlib.avchat.c_2) result).c(packet14.d());
                    ((com.netease.nimlib.avchat.c_2) result).e(packet14.f());
                    ((com.netease.nimlib.avchat.c_2) result).a(false);
                    ((com.netease.nimlib.avchat.c_2) result).b(true);
                }
                a(packet14, result);
                break;
            case (byte) 0x0F: // 账号与uid映射通知
                com.netease.nimlib.avchat.a.c.a.a_2 inviteAcceptNotify = (com.netease.nimlib.avchat.a.c.a.a_2) packet;
                Map<String, Long> accId2Uid = inviteAcceptNotify.a();
                com.netease.nimlib.j.a_2.a(AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", accId2Uid);
                break;
            // No event is published and a(packet, result) is not called for these commands.
            default:
                break;
        }
    }
}
