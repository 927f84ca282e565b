/*
 * An IHeTLogApi whose only real output is i, which prints its message to standard output with a
 * "TestOne:" prefix. Every other method ignores its input. Loading the class and each construction
 * also print a marker line.
 */
package com.calsalio.communitybase;

import com.calsalio.module.api.log.IHeTLogApi;

/**
 * <p/>
 * 包名：com.calsalio.communitybase
 */
public class ConsoleLogApi implements IHeTLogApi
{
    /**
     * Runs once, when the class is first initialised and before any constructor.
     */
    static
    {
        System.out.println("==========TestOne.static");
    }

    public ConsoleLogApi()
    {
        System.out.println("==========TestOne.TestOne");
    }

    @Override
    public void d(String s)
    {
        //do nthing
    }

    @Override
    public void e(String s)
    {
        //do nthing
    }

    @Override
    public void i(String s)
    {
        System.out.println("TestOne:" + s);
    }

    @Override
    public void upload()
    {
        //do nthing
    }

    @Override
    public void uploadString(String s)
    {
        //do nthing
    }

    @Override
    public void v(String s)
    {
        //do nthing
    }

    @Override
    public void w(String s)
    {
        //do nthing
    }
}
