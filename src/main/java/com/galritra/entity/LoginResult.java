/*
 * Parses a JSON response envelope: a non-empty "data" object becomes a Login, and a "state" object
 * becomes a GalriTraState. Each stays null when its key is missing or null, and text that is not a
 * JSON object leaves both null.
 */
package com.galritra.entity;

import com.galritra.util.StringHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult implements Serializable 
{
	private static final long serialVersionUID = 113454353454L;
	public Login mLogin;
	public GalriTraState mState;
	

    public LoginResult(){
        
    }
    
    public LoginResult(String loginResult){
        
        try
        {
            JSONObject json = new JSONObject(loginResult);

            if(!json.isNull("data"))
            {
            	String objDataString = json.getString("data");
            	
            	// Skips an empty string or an empty array "[]" sent in place of a user object.
            	if(!StringHelper.isNullOrEmpty(objDataString) && !objDataString.equals("[]"))
            	{
            		try
            		{
            			// Any failure here, including "data" holding a value that is not an
            			// object, is swallowed and leaves mLogin null, while "state" is still
            			// read.
            			JSONObject data = json.getJSONObject("data");
            			mLogin = new Login(data);
            		}
            		catch(Exception ex)
            		{
            		
            		}
            	}
            	
            }
            if(!json.isNull("state"))
            {
                JSONObject data = json.getJSONObject("state");
                mState = new GalriTraState(data);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }
}
