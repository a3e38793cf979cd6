/*
 * Processes a batch of bodies from an n packet, one record per body. Each record goes to e.a with
 * a flag that is true when it is not Missed, the reverse of the single-record handler. Missed
 * records also get a log lookup and a second e.a call. Each parsed record contributes its id to
 * one acknowledgement packet sent at the end.
 */
package com.netease.nimlib.avchat.a.a.a;

import com.netease.nimlib.avchat.a.c.a.n;
import com.netease.nimlib.avchat.e;
import com.netease.nimlib.d.b.i_2;
import com.netease.nimlib.d.e_2;
import com.netease.nimlib.p.h;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理未接通话记录，并向服务器回复 ACK
 */
public final class c_2 extends i_2 {

    @Override
    public final void a(com.netease.nimlib.d.d.a_2 packet) {
        if (!packet.n()) {
            return;
        }
        n p = (n) packet;
        // Sized to the body count, the most ids that can be collected.
        List<Long> ackIds = new ArrayList<Long>(p.a().size());
        for (com.netease.nimlib.push.packet.b.c_2 body : p.a()) {
            com.netease.nimlib.avchat.i record = com.netease.nimlib.avchat.i.b(body.c(10));
            if (record != null) {
                e.a(record, record.getState() != AVChatRecordState.Missed);
                if (record.getState() == AVChatRecordState.Missed) {
                    // Looks up by the record's b() as a string; only a found entry is sent to
                    // j.b_2.b, as a one-item list.
                    com.netease.nimlib.p.a_2 log = (com.netease.nimlib.p.a_2) h.a(String.valueOf(record.b()));
                    if (log != null) {
                        ArrayList<com.netease.nimlib.p.a_2> imLogs = new ArrayList<com.netease.nimlib.p.a_2>();
                        imLogs.add(log);
                        com.netease.nimlib.j.b_2.b(imLogs);
                    }
                    // Runs for every Missed record, whether or not a log entry was found.
                    e.a(record);
                }
                // Only bodies that parsed into a record are acknowledged; unparsable ones add no
                // id.
                ackIds.add(body.e(12));
            }
        }

        // With no parsed records no packet is sent; otherwise one packet carries all ids, e.g.
        // three parsed bodies give one packet with three ids.
        if (!ackIds.isEmpty()) {
            com.netease.nimlib.d.c.d.a_2 clientAckPacket = new com.netease.nimlib.d.c.d.a_2();
            clientAckPacket.a((byte) 9);
            clientAckPacket.b((byte) 11);
            clientAckPacket.a(ackIds);
            e_2.a().a(clientAckPacket, com.netease.nimlib.d.f.b_2.d);
        }
    }
}
