package com.example.liusheng.painboard.Activity;

/**
 * The colouring entry's picker: the same pick as learning; BrushSettings' colouring mode makes the
 * drawing screen colour the picture.
 */
public class ColoringTemplateActivity extends LearnTemplatePickActivity {
}
