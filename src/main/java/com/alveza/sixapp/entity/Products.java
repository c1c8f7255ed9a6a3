package com.alveza.sixapp.entity;

public class Products {
}
