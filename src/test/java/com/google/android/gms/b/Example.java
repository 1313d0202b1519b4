package com.google.android.gms.b;

/**
 * Runs one pass of BlockStateUpdater over a CipherState set from arguments such as slice8=cafe,
 * and prints every field afterwards as sliceN=HEX, so the output given back runs the next pass.
 */
final class Example
{
    public static void main(String args[]) throws Exception
    {
        CipherState state = new CipherState();
        for (String arg : args)
        {
            String parts[] = arg.split("=", 2);
            CipherState.class.getDeclaredField(parts[0]).setInt(state, Integer.parseUnsignedInt(parts[1], 16));
        }
        BlockCallback callback = new BlockStateUpdater(state);
        callback.processBlock(null, null);
        for (int i = 0; i <= 170; i++)
        {
            String name = "slice" + i;
            System.out.println(name + "=" + Integer.toHexString(CipherState.class.getDeclaredField(name).getInt(state)));
        }
    }
}
