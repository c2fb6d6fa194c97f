package com.example.cameralibrary;

/**
 * The preview of the forward flow (ReleaseCircleByOneKeyActivity): the same preview of the list
 * it is given.
 */
public class PreviewForForwardActivity extends PreviewActivity {
}
