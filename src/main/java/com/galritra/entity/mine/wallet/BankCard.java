/*
 * Fields carry no key annotations, so under default naming their snake_case names are the JSON
 * keys; renaming a field changes its key.
 */
package com.galritra.entity.mine.wallet;

public class BankCard {

    public int id;
    public String card_account_no;
    public String user_id;
    public String deposit_bank;
    public String card_account_name;
    public String card_type;
    public boolean is_main_card;
    public boolean is_boss;
    public String create_time;
    public String update_time;
}
