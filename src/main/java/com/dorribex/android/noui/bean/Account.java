package com.dorribex.android.noui.bean;

/**
 * The logged-in account as account/verify_credentials gives it: the player, the game, and the
 * social bindings; paymentGroup is the player's payment group (get_player_payment_group).
 */
public class Account {
    public Player player;
    public Game game;
    public Sina sina;
    public Tencent tencent;
    public Renren renren;
    public String paymentGroup;

    /**
     * The no-argument constructor lets the object be built from the server's JSON.
     */
    public Account() {
    }

    /**
     * The game the account is logged in to.
     */
    public static class Game {
        public String id;

        public Game() {
        }
    }
}
