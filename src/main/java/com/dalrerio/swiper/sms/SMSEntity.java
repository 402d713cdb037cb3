package com.dalrerio.swiper.sms;

/**
 * One message of the SMS inbox: sender address and text.
 */
public class SMSEntity {

    private String address;
    private String body;

    public SMSEntity(String address, String body) {
        this.address = address;
        this.body = body;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }
}
