package com.example.liusheng.painboard.View;

/**
 * How the dynamic views pick the shader and colour of each stamp.
 */
public enum DynamicType {
    SIMPLE, SIMPLE_COLOR_RANDOM, SIMPLE_RANDOM, MULTI_RANDOM
}
