/*
 * Holds one charge card number with a selected flag. Equality and hashing use only the number, so
 * the flag never affects set or map lookup.
 */
package com.hikvision.automobile.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * description: 充电卡
 */

public class ChargeCardModel implements Serializable {

    private String cardNo;
    private boolean selected;

    public ChargeCardModel(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null cardNo on this instance throws a NullPointerException here, and hashCode does the
        // same. Two cards with the same number but different selected flags are equal.
        return obj instanceof ChargeCardModel && cardNo.equals(((ChargeCardModel) obj).cardNo);
    }

    public String getCardNo() {
        return cardNo;
    }

    @Override
    public int hashCode() {
        return cardNo.hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changing the number changes the hash, so take an instance out of any hash-based collection
     * before calling this and put it back afterwards.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "ChargeCardModel{" +
                "cardNo='" + cardNo + '\'' +
                ", selected=" + selected +
                '}';
    }
}
