// Stand-in for the analytics service's account: reports logins and logouts to android.util.Log.
package com.coco.analyse.game;

import android.util.Log;

import com.coco.CCAnalyse;

public class CCAccount {
    private String pid, name, gameServer, accountType;
    private int level;

    public static CCAccount createAccount(String pid) {
        CCAccount acc = new CCAccount();
        acc.pid = pid;
        return acc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public static void accountLogin(CCAccount acc) {
        Log.i(CCAnalyse.TAG, "accountLogin pid=" + acc.pid + " name=" + acc.name + " server="
                + acc.gameServer + " level=" + acc.level + " type=" + acc.accountType);
    }

    public static void accountLogout() {
        Log.i(CCAnalyse.TAG, "accountLogout");
    }
}
