/*
 * Plain holder for sign-in figures (a total, a number, a score and an array of sign times), each
 * set and read back unchanged.
 */
package com.galritra.entity;

public class SignInData {
    private int total;
    private int Num;
    private int Score;
    private String[] SignTime;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public void setScore(int Score) {
        this.Score = Score;
    }

    public void setSignTime(String[] SignTime) {
        this.SignTime = SignTime;
    }

    public int getTotal() {
        return total;
    }

    public int getNum() {
        return Num;
    }

    public int getScore() {
        return Score;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this object.
     */
    public String[] getSignTime() {
        return SignTime;
    }
}
