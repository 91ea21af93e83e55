package com.dorribex.android.noui.bean;

/**
 * The player's payment group (get_player_payment_group).
 */
public class PlayerGroup {
    public String type_id;

    public PlayerGroup() {
    }
}
