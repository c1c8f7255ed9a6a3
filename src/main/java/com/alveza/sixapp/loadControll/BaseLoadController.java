/*
 * Holds a status-page state (content, loading, network error, server error, lost page, empty) and
 * renders it through two subclass hooks: createView builds the overlay view once, and renderState
 * draws a given state. setStateAndData stores the new state and renders only when it differs from
 * the old one, running the render on the main thread. After rendering, it reports the state and
 * the value that renderState returns to an optional state listener. A binder supplies the display
 * listener, the wrapper layout and the attached flag.
 */
package com.alveza.sixapp.loadControll;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import bolts.Task;

import com.alveza.base.util.LogUtil;

import java.util.concurrent.Callable;

/**
 * 为加载Controller提供基类
 */
public abstract class BaseLoadController {

    //加载页内容
    public static final int STATE_CONTENT = 0;
    //正在加载
    public static final int STATE_LOADING = 1;
    //网络错误
    public static final int STATE_NETWORK_ERROR = 2;
    //服务器错误
    public static final int STATE_SERVER_ERROR = 3;
    //链接丢失
    public static final int STATE_LOST_PAGE = 4;
    //空数据
    public static final int STATE_EMPTY = 5;
    //当前状态
    private int state;

    /**
     * Wrapper view holding both the bound target and this controller's view; it is assigned from
     * outside through setLayout.
     */
    private View layout;

    private Context context;

    protected View view;

    protected boolean displayed;

    private OnDisplayListener displayListener;

    private OnStateChangeListener stateChangeListener;

    /**
     * Set by a binder once binding is done; setState only logs a warning when it is still false.
     */
    private boolean attached;

    /**
     * createView runs inside this constructor, before the subclass constructor body, so a subclass
     * must not rely on its own field initializers inside createView.
     */
    public BaseLoadController(Context context){
        this.context = context;
        this.view = createView();
    }

    public View getLayout() {
        return layout;
    }

    public int getState() {
        return state;
    }

    public View getView() {
        return view;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public Context getContext() {
        return context;
    }

    protected void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setLayout(View view){
        this.layout = view;
    }

    //在主线程更新视图
    public void setStateAndData(final int state, final Object data){
        // The field starts at 0 (STATE_CONTENT), so a first call with STATE_CONTENT renders
        // nothing. A repeated state with new data is also ignored.
        boolean changed = this.state != state;
        this.state = state;
        if(changed){
            final Callable<Void> task = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Skips rendering when createView produced no view; the state is still stored.
                    if(getView() == null){
                        return null;
                    }
                    Object retData =  renderState(state,data);
                    if(stateChangeListener != null){
                        stateChangeListener.onStateChanged(state,retData);
                    }
                    return null;
                }
            };
            // On the main thread the render runs at once and any exception is only printed. From
            // other threads it is queued to the UI executor and not awaited, so this method
            // returns before the view changes.
            if(Thread.currentThread() == Looper.getMainLooper().getThread()){
                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                Task.call(task,Task.UI_THREAD_EXECUTOR);
            }

        }
    }

    public void setState(int state) {
        // Unbound controllers still get the state; the log only flags the missing bind.
        if(!attached){
            LogUtil.e(this.getClass().getName(),"please use LoadControllerBinder bind target at first");
        }
        setStateAndData(state,null);
    }

    //根据不同的状态判断是否显示当前控件
    public void setDisplayed(boolean displayed) {
        // Stores the flag before notifying, so the listener sees a matching isDisplayed().
        this.displayed = displayed;
        if(displayListener != null){
            displayListener.onDisplayChanged(displayed);
        }
    }

    protected void setDisplayListener(OnDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    //更新视图
    abstract Object renderState(int state,Object data);

    //显示在顶部时设置padding,如果有的话
    public void setTopPadding(int padding) {
    }

    //创建需要显示的视图
    abstract View createView();

    public interface OnStateChangeListener{
        void onStateChanged(int state,Object data);
    }

    public interface OnDisplayListener{
        void onDisplayChanged(boolean displayed);
    }
}
