/*
 * Builds a serializable wallet snapshot of three amounts, kept as strings, either empty or copied
 * from a JSON object.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Wallet implements Serializable
{
    private static final long serialVersionUID = 126564654645L;
    public String walletAvailableAmount;
    public String walletFreezeAmount;
    public String walletWithdrawAmount;
    
    public Wallet(){}
    
    /**
     * Each key is copied only when it is present and not JSON null, so an absent key leaves its
     * field null. A JSONException is printed and swallowed, and fields already set are kept. A
     * null json throws NullPointerException, which is not caught.
     */
    public Wallet(JSONObject json)
    {
        try
        {
            if(!json.isNull("walletAvailableAmount")){
                walletAvailableAmount = json.getString("walletAvailableAmount");
            }
            
            if(!json.isNull("walletFreezeAmount")){
                walletFreezeAmount = json.getString("walletFreezeAmount");
            }
            
            if(!json.isNull("walletWithdrawAmount")){
                walletWithdrawAmount = json.getString("walletWithdrawAmount");
            }
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
