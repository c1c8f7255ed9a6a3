package com.alveza.sixapp.custom.event;

/**
 * 建议书增删改成功
 */
public class ProposalChangeEvent {
}
