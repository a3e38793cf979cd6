/*
 * Returns at once when packet.n() is false. Otherwise it casts to m, builds a record with i.b from
 * the body's c(10) value and calls d() on it. It then passes the record to e.a with a flag that is
 * true only when the state is Missed.
 */
package com.netease.nimlib.avchat.a.a.a;

import com.netease.nimlib.avchat.a.c.a.m;
import com.netease.nimlib.avchat.e;
import com.netease.nimlib.avchat.i;
import com.netease.nimlib.d.b.i_2;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

/**
 * 解析通话记录并保存，未接时另作标记
 */
public final class b_2 extends i_2 {

    @Override
    public final void a(com.netease.nimlib.d.d.a_2 packet) {
        if (!packet.n()) {
            return;
        }
        m p = (m) packet;
        com.netease.nimlib.push.packet.b.c_2 body = p.a();
        i record = i.b(body.c(10));
        // A body that yields no record ends handling here.
        if (record == null) {
            return;
        }
        record.d();
        e.a(record, record.getState() == AVChatRecordState.Missed);
    }

}
