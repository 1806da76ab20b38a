/*
 * Checked exception that carries either a string resource id or a literal message, and can show
 * that text as a toast by posting to a given handler.
 */
package com.galritra.exception;

import android.content.Context;
import android.os.Handler;

import com.galritra.StringsApp;

public class SPException extends Exception {

    private static final long serialVersionUID = -5333745547651166329L;
    int stringId = 0;
    String msg = null;
    
    public SPException(int stringId) {
        this.stringId = stringId;
    }
    
    public SPException(String msg){
        super(msg);
        this.msg = msg;
    }
    
    public int getExceptionStringId(){
        return stringId;
    }
    
    public void showExceptionByToast(final Context context,Handler handler){
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // A literal message wins over the resource id. The id constructor leaves msg null,
                // so the text is then resolved through the context.
                String content = msg != null ? msg : context.getString(stringId);  
                StringsApp.getInstance().showToast(content);
            }
        });
    }
}
