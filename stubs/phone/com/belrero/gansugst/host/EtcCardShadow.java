package com.belrero.gansugst.host;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.Arrays;

/**
 * IsoDep talking to the stand-in card held to the phone (Device.nfc); with no card there, or
 * another one, the tag is lost, as when the card is taken away.
 */
@Implements(IsoDep.class)
public class EtcCardShadow extends ShadowIsoDep {
    /** The card at the phone's antenna, or null. */
    static EtcCard atAntenna;
    private byte[] tagId;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        tagId = tag.getId();
        super.__constructor__(tag);
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        EtcCard card = atAntenna;
        if (card == null || !Arrays.equals(card.uid, tagId)) {
            throw new TagLostException("Tag was lost.");
        }
        return card.transceive(data);
    }
}
