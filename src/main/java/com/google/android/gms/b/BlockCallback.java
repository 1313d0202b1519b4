package com.google.android.gms.b;

/**
 * Processes one block; BlockStateUpdater implements it with its fixed circuit.
 */
interface BlockCallback
{
    void processBlock(byte input[], byte output[]);
}
