// Stand-in for the image picker library (com.melteto.picuz), which is not served: see README.
package com.melteto.picuz.config;

public enum Shape {
    CIRCLE
}
