package com.calsalio.library.login.ob;

public interface ILoginObserver {


    /**
     * login state
     *
     * @param loginState LOGIN ,LOGOUT
     */
    public void onLoginState(LoginState loginState);
}
