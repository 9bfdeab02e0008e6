package com.obritra.naatsharif.model;

public class ImageModel {
}
