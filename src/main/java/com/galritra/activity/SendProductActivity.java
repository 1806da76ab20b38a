package com.galritra.activity;

/**
 * Picks one of the products and sends it into the chat named by the "toId" and "isRoom" extras
 * (the product picker with its default "send" type).
 */
public class SendProductActivity extends ChooseProductActivity {
}
