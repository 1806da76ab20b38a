/*
 * Gson holder for one message template; each annotation names the JSON key that fills the field
 * below it, including the template language.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class NewSendInfoEntity {
//    ExampleID： 模板ID
//    ExampleContent：模板内容
@SerializedName("ExampleContent")
    public String exampleContent;
    @SerializedName("ExampleID")
    public int exampleID;
    @SerializedName("ExampleLang")
    public String exampleLang;
}
