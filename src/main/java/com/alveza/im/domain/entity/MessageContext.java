/*
 * Contexts a message can belong to, each carrying the lowercase wire label that toString returns.
 */
package com.alveza.im.domain.entity;

public enum MessageContext {
    /**
     * 1v1用户消息
     */
    message("message"),
    /**
     * 公众号消息
     */
    mp_message("mp_message"),
    /**
     * 1v1消息群发
     */
    mp_group("mp_group"),
    /**
     * 模板消息
     */
    mp_template_message("mp_template_message");


    private final String value;

    MessageContext(String value) {
        this.value = value;
    }

    /**
     * Labels in declaration order. The array is built by hand, so a new constant must also be
     * added here or it will not appear.
     */
    public static String[] toLabels(){
        return new String[]{message.toString(),mp_message.toString(),mp_group.toString(),mp_template_message.toString()};
    }



    @Override
    public String toString() {
        return this.value;
    }
}
