/*
 * Keeps one login credential in memory and mirrors it as JSON text in SharedPreference under a
 * key. store writes both copies, logout clears both, and check reloads from preferences only when
 * memory is empty. guard returns an independent provider on another key, so several logins can be
 * kept side by side.
 */
package com.bellezo.lib.android.Auth;

import com.bellezo.lib.android.SharedPreference.SharedPreference;
import com.bellezo.lib.android.jDate.jDate;

public class AuthProvider {
    private Credential credential;

    private String _key="kdjfhkdlsfjhsdlkfjhdsl";

    public AuthProvider(){}
    AuthProvider(String name){
        _key=name;
    }

    public AuthProvider guard(String name){
        return new AuthProvider(name);
    }


    /**
     * Returns an all-null Credential instead of null when there is no valid login, including when
     * the stored one has expired.
     */
    public Credential user(){
        if(!check())
            return new Credential(null,null,null);
        else
            return credential;
    }

    public boolean check(){
        if(credential==null)
            retrieveCredential();
        // A null expiry never expires.
        return credential != null && (credential.expiry == null || credential.expiry.gt(jDate.now()));
    }

    public void store(String username,String password){
        store(username,password,null);
    }
    public void store(String username,String password,jDate expireDate){
        Credential _cred=new Credential(username,password,jDate.now());
        if(expireDate!=null){
            _cred.expiry=expireDate;
        }
        this.credential=_cred;

        SharedPreference.set(_key,credential.serialize().toString());
    }


    public void logout() {
        credential=null;
        SharedPreference.remove(_key);
    }

    private void retrieveCredential(){
        credential = Credential.process(SharedPreference.get(_key));
    }
}
