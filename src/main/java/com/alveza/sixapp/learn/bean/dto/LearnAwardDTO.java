/*
 * Adds no fields, so only the BaseResponse fields are parsed.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.alveza.sixapp.entity.BaseResponse;

public class LearnAwardDTO extends BaseResponse{
}
