package com.calsalio.commonservices.callback;

/**
 * 相关回调方法进行解耦提供
 */

public interface CourseServices {
    /**
     *更新此库的数据库即清除上次的数据
     */
    void clearCourseDB();



}
