/*
 * Provides one process-wide IDownloadManager whose constructor builds the delegate, so every
 * caller of getInstance shares that delegate and the task state it keeps. Each method passes its
 * arguments through in the same order and returns the delegate's value, so nulls, errors and
 * threading follow the delegate's rules. The delegate exists before any init overload runs, so
 * nothing here stops task calls made before init or after unInit; that ordering is left to the
 * delegate.
 */
package com.calsalio.zalrivia.downloadersdk;

import android.content.Context;

import com.calsalio.communitybase.ZalriViaDownloadManager;
import com.calsalio.zalrivia.downloadersdk.common.DownloadOptions;
import com.calsalio.zalrivia.downloadersdk.common.DownloadTaskModel;
import com.calsalio.zalrivia.downloadersdk.common.IDownloadEvent;
import com.calsalio.zalrivia.downloadersdk.common.IDownloadManager;

import java.util.List;

/**
 * Facade that forwards every IDownloadManager call unchanged to a single ZalriViaDownloadManager, so
 * callers depend only on the interface.
 */
public class DownloadManager implements IDownloadManager {

    /**
     * Assigned only in the constructor and never replaced, so unInit followed by init reuses the
     * same delegate object.
     */
    private IDownloadManager delegate;

    /**
     * The instance is built on the first call, when SingletonHolder is first loaded; class
     * initialization runs once and is thread-safe, so concurrent first calls still get one object.
     */
    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds INSTANCE apart from the outer class so that creation waits until getInstance touches
     * it.
     */
    private static final class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance; building it also builds a
     * ZalriViaDownloadManager.
     */
    private DownloadManager() {
        delegate = new ZalriViaDownloadManager();
    }

    @Override
    public String addTask(String url) {
        return delegate.addTask(url);
    }

    @Override
    public List<DownloadTaskModel> getAllActiveTaskInfo() {
        return delegate.getAllActiveTaskInfo();
    }

    @Override
    public List<DownloadTaskModel> getAllCompleteTaskInfo() {
        return delegate.getAllCompleteTaskInfo();
    }

    @Override
    public List<DownloadTaskModel> getAllTaskInfo() {
        return delegate.getAllTaskInfo();
    }

    @Override
    public String getDownloadId(String taskId) {
        return delegate.getDownloadId(taskId);
    }

    @Override
    public DownloadTaskModel getTaskInfo(String taskId) {
        return delegate.getTaskInfo(taskId);
    }

    @Override
    public void init(Context context) {
        delegate.init(context);
    }

    @Override
    public void pauseAllTask() {
        delegate.pauseAllTask();
    }

    @Override
    public void pauseTask(String taskId) {
        delegate.pauseTask(taskId);
    }

    @Override
    public void pauseTaskByTag(String tag) {
        delegate.pauseTaskByTag(tag);
    }

    @Override
    public void reStartTask(String taskId) {
        delegate.reStartTask(taskId);
    }

    @Override
    public void registerEventById(String taskId, String eventId ,String title, IDownloadEvent eventListener) {
        delegate.registerEventById( taskId, eventId,title, eventListener);
    }

    /**
     * The incCompleted flag is passed unchanged; which tasks it covers is decided by the delegate,
     * here and in the other remove methods.
     */
    @Override
    public void removeAllTask(boolean incCompleted) {
        delegate.removeAllTask(incCompleted);
    }

    @Override
    public void removeTask(String taskId, boolean incCompleted) {
        delegate.removeTask(taskId, incCompleted);
    }

    @Override
    public void removeTaskByTag(String tag, boolean incCompleted) {
        delegate.removeTaskByTag(tag, incCompleted);
    }

    @Override
    public void startAllTask() {
        delegate.startAllTask();
    }

    @Override
    public void startTask(String taskId) {
        delegate.startTask(taskId);
    }

    @Override
    public void startTaskByTag(String tag) {
        delegate.startTaskByTag(tag);
    }

    /**
     * Tears down only the delegate; the singleton and its delegate field stay in place.
     */
    @Override
    public void unInit() {
        delegate.unInit();
    }

    @Override
    public void unRegisterEventById(String taskId, IDownloadEvent eventListener) {
        delegate.unRegisterEventById(taskId, eventListener);
    }

    @Override
    public String addTask(DownloadTaskModel taskModel) {
        return delegate.addTask(taskModel);
    }

    @Override
    public List<DownloadTaskModel> getAllActiveTaskInfo(String tag) {
        return delegate.getAllActiveTaskInfo(tag);
    }

    @Override
    public List<DownloadTaskModel> getAllCompleteTaskInfo(String tag) {
        return delegate.getAllCompleteTaskInfo(tag);
    }

    @Override
    public List<DownloadTaskModel> getAllTaskInfo(String tag) {
        return delegate.getAllTaskInfo(tag);
    }

    @Override
    public void init(Context context, int threadCount, String savePath) {
        delegate.init(context, threadCount, savePath);
    }

    @Override
    public void init(Context context, DownloadOptions options) {
        delegate.init(context, options);
    }

    @Override
    public void init(Context context, int threadCount, String savePath, boolean isSync) {
        delegate.init(context,threadCount,savePath,isSync);
    }

}
