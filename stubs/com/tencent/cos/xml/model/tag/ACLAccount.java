// Stand-in for the storage SDK's granted-account list: plain, called members only. Each account is
// kept as the grantee id "<appid>:<uin>".
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class ACLAccount {

    public final List<String> ids = new ArrayList<>();

    public void addAccount(String appid, String uin) {
        ids.add(appid + ":" + uin);
    }
}
