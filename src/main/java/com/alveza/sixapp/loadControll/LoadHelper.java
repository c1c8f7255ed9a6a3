/*
 * Turns the outcome of a bolts Task, or a raw code string, into a status-page state and applies it
 * to a DefaultLoadController. resolveCode reduces a task to a string code taken from a
 * BusinessException, a BaseResponse or the default "200". handleOptions maps that code by prefix
 * to a state and adjusts it for the empty check, an optional dispatch listener and the
 * custom-empty-text setting. It may then show a failure toast before calling setStateAndData.
 * Controllers of other types are left untouched, and the normalized code is returned.
 */
package com.alveza.sixapp.loadControll;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.BusinessException;
import com.alveza.sixapp.entity.BaseResponse;

//一个设置加载页状态的管理类
public class LoadHelper {

    public static String resolveCode(Task task){
        // Uses the strict mode, where a null result counts as a failure.
        return resolveCode(task,true);
    }

    //根据一个Task的内容获取错误码，逻辑如下
    //任务异常：如果是BusinessException的code
    public static String resolveCode(Task task,boolean restrictResp) {
        // The result is read before checking for a fault, so a faulted task yields a null result
        // here.
        Object response = task.getResult();
        String code = "200";
        // A non-BusinessException error, or a successful null result, leaves the code as "", which
        // later maps to STATE_NETWORK_ERROR.
        if (task.isFaulted() || (restrictResp && response==null)) {
            code = "";
            Exception exception = task.getError();
            if (exception instanceof BusinessException) {
                BusinessException businessException = (BusinessException) exception;
                code = businessException.code;
                if (code == null) {
                    code = "";
                }
                // A 2xx business code is replaced by retCode. For example, code "200" with retCode
                // "5001" gives "5001", a server error, and a null retCode becomes "" below.
                if (code.startsWith("2")) {
                    code = businessException.retCode;
                }
            }
        } else if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // When retCode is null, statusCode decides: 0 gives "200" and 404 gives "404". Results
            // of other types keep "200".
            code = baseResponse.retCode;
            if (code == null) {
                int statusCode = baseResponse.statusCode;
                code = statusCode == 0 ? "200" : String.valueOf(statusCode);
            }
        }
        if(code == null){
            code = "";
        }
        return code;
    }

    public static String handleTask(Task task,BaseLoadController controller, boolean checkEmpty){
       // Always uses strict resolution, no custom toast text and no custom empty text.
       return handleCode(resolveCode(task),controller,checkEmpty,null);
    }

    public static String handleCode(String code ,BaseLoadController controller,boolean checkEmpty,String toastMessage){
        Options options = new Options(code,controller,checkEmpty)
                .setToastMessage(toastMessage)
                .setUseCustomEmptyText(false);
        return handleOptions(options);
    }

    public static String handleOptions(Options options){
        BaseLoadController loadController = options.controller;
        if(loadController instanceof DefaultLoadController){
            DefaultLoadController defaultLoadController = (DefaultLoadController) loadController;
            String emptyText = null;
            //默认
            if(options.code == null){
                // Normalizes null so the prefix checks below cannot throw; the normalized value is
                // also what gets returned.
                options.code = "";
            }
            int state;
            // Only the prefix or exact value matters. "204" maps to content, "503" to server
            // error, "404" to lost page, and "401" or "" to network error.
            if (options.code.startsWith("2")) {
                state = BaseLoadController.STATE_CONTENT;
            } else if (options.code.startsWith("5")) {
                state = BaseLoadController.STATE_SERVER_ERROR;
            } else if ("404".equals(options.code)) {
                state = BaseLoadController.STATE_LOST_PAGE;
            } else {
                state = BaseLoadController.STATE_NETWORK_ERROR;
            }
            // With the empty check on, a success code becomes STATE_EMPTY, or STATE_NETWORK_ERROR
            // when useEmptyState is false.
            if(options.enabled&&state == BaseLoadController.STATE_CONTENT){
                state = options.useEmptyState ? BaseLoadController.STATE_EMPTY : BaseLoadController.STATE_NETWORK_ERROR;
            }
            if(!options.enabled){
                // With the empty check off, every code shows content, such as "500" giving
                // STATE_CONTENT. The toast below still follows the code, not the state.
                state = BaseLoadController.STATE_CONTENT;
            }
            if(options.dispatchListener != null){
                // Runs after all built-in mapping, so a listener can override any state.
                // STATE_EMPTY it returns is still subject to the check below.
                state = options.dispatchListener.dispatchState(state);
            }
            if(state == BaseLoadController.STATE_EMPTY){
                // STATE_EMPTY survives only with custom empty text. Otherwise it falls back to
                // content, and a null emptyText lets the controller show its default hint.
                if(options.useCustomEmptyText){
                    emptyText = options.emptyText;
                }else{
                    state = BaseLoadController.STATE_CONTENT;
                }
            }
            // The toast needs the current Activity from AppManager and is skipped when there is
            // none.
            Context context = AppManager.getInstance().getCurrentActivity();
            if (options.showToast && !options.code.startsWith("2") &&
                    context != null) {
                String msg = context.getString(R.string.load_fail);
                if(!TextUtils.isEmpty(options.toastMessage)){
                    msg = options.toastMessage;
                }
                ToastUtils.toastMessage(context,msg);
            }
            // Calls setStateAndData directly, so no unbound-controller warning is logged here.
            defaultLoadController.setStateAndData(state,emptyText);
        }
        return options.code;
    }

    public interface onDispatchStateListener{
        public int dispatchState(int state);
    }

    /**
     * Package-private fields are read directly by handleOptions, which also rewrites code. Each
     * setter returns this so calls can be chained.
     */
    public static class Options{

        String code;
        //true表示无数据，否则直接显示内容
        boolean enabled;
        BaseLoadController controller;
        /**
         * true turns an empty success into STATE_EMPTY, false into STATE_NETWORK_ERROR.
         */
        boolean useEmptyState = true;
        String toastMessage;
        /**
         * On by default, so any non-2xx code shows a toast unless this is turned off.
         */
        boolean showToast = true;
        boolean useCustomEmptyText;
        String emptyText;
        onDispatchStateListener dispatchListener;

        public Options(String code, BaseLoadController controller, boolean enabled) {
            this.code = code;
            this.controller = controller;
            this.enabled = enabled;
        }

        public Options(Task task, BaseLoadController controller, boolean enabled) {
            // Resolves the task in strict mode before the options are built.
            this(resolveCode(task),controller,enabled);
        }

        //无状态设为StatePage.EMPTY，但处理的错误码直接是404、5开头的，会直接设置对应状态
        public Options setUseEmptyState(boolean useEmptyState) {
            this.useEmptyState = useEmptyState;
            return this;
        }

        public Options setToastMessage(String toastMessage) {
            this.toastMessage = toastMessage;
            return this;
        }

        public Options setUseCustomEmptyText(boolean useCustomEmptyText) {
            this.useCustomEmptyText = useCustomEmptyText;
            return this;
        }

        public Options setDispatchListener(onDispatchStateListener dispatchListener) {
            this.dispatchListener = dispatchListener;
            return this;
        }

        public Options setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Options setEmptyText(String emptyText) {
            this.emptyText = emptyText;
            return this;
        }
    }

}
