/*
 * Builds a PCard from a card reply list of exactly three entries and returns null on any other
 * size. Entry 0 is never read, entry 1 is parsed as card data, and entry 2 supplies the balance.
 * Any entry that fails EtcUtils.isDataOk also yields null.
 */
package com.belrero.gansugst.util;

import android.text.TextUtils;

import com.belrero.nfc.bean.PCard;
import com.belrero.nfc.tools.EtcUtils;

import java.util.List;

public class CardUtil {
    public static final PCard getPCard(List<String> mReplyList){
        PCard mPCard = new PCard();
        if(mReplyList.size()==3){
            //循环遍历，解析返回数据，保存到 mPCard 中。
            for(int i=1;i<mReplyList.size();i++){
                String tmp = mReplyList.get(i);
                if(!EtcUtils.isDataOk(tmp))
                    return null;
                if(i==1){
                    EtcUtils.parse0015Data(mPCard, tmp);
                }else if(i==2){
                    mPCard.setBalance(""+EtcUtils.getBanlance(tmp));
                }
            }
        }else{
            return null;
        }
        // The card is accepted only if parsing left both the issue flag and the balance non-empty.
        if(TextUtils.isEmpty(mPCard.getIssueFlag()))
            return null;
        if(TextUtils.isEmpty(mPCard.getBalance()))
            return null;
        return mPCard;
    }

}
