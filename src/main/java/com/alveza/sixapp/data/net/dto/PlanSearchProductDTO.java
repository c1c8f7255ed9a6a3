package com.alveza.sixapp.data.net.dto;

public class PlanSearchProductDTO {
}
