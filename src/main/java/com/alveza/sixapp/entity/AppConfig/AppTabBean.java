package com.alveza.sixapp.entity.AppConfig;

public class AppTabBean {
}
