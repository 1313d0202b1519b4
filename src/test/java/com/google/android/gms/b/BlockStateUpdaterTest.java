/*
 * Tests BlockStateUpdater by running processBlock on CipherState objects and checking their int
 * fields slice0 to slice170 afterwards. The fields are read and written by reflection through get
 * and set. random fills all 171 fields from a seed, and words copies them into an array, so two
 * runs can be compared. Each test runs one or more passes, then checks exact values, relations
 * between fields, each bit on its own, two updaters sharing one state, or that the arrays passed
 * in stay unchanged.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;
import org.junit.Test;

/**
 * Checks the pass of BlockStateUpdater over a shared CipherState, and the relations it rests on.
 */
public class BlockStateUpdaterTest
{
    /**
     * Looks up the field by the name "slice" plus i, so an index with no such field throws instead
     * of returning a value.
     */
    static int get(CipherState state, int i) throws Exception
    {
        return CipherState.class.getDeclaredField("slice" + i).getInt(state);
    }

    static void set(CipherState state, int i, int value) throws Exception
    {
        CipherState.class.getDeclaredField("slice" + i).setInt(state, value);
    }

    /**
     * The same seed always gives the same sequence, so two calls such as random(3) build equal
     * states for the tests to compare.
     */
    static CipherState random(long seed) throws Exception
    {
        Random random = new Random(seed);
        CipherState state = new CipherState();
        for (int i = 0; i <= 170; i++)
        {
            set(state, i, random.nextInt());
        }
        return state;
    }

    static int[] words(CipherState state) throws Exception
    {
        int words[] = new int[171];
        for (int i = 0; i <= 170; i++)
        {
            words[i] = get(state, i);
        }
        return words;
    }

    @Test
    public void eachPassChangesTheStateInPlaceFromWhatTheLastLeft() throws Exception
    {
        // Only slice8 and slice9 are set, so any nonzero result comes from them: the first pass
        // moves 0xcafe into slice0, and the second pass starts from that result and moves 0xbeef
        // there.
        CipherState state = new CipherState();
        state.slice8 = 0xcafe;
        state.slice9 = 0xbeef;
        BlockCallback callback = new BlockStateUpdater(state);
        callback.processBlock(null, null);
        assertEquals(0xcafe, state.slice0);
        assertEquals(0xbeef, state.slice140);
        callback.processBlock(null, null);
        assertEquals(0xbeef, state.slice0);
        assertEquals(0x3401, state.slice9);
        assertEquals(0x7411, state.slice165);
    }

    @Test
    public void relationsHoldWhenAPassEnds() throws Exception
    {
        CipherState state = random(1);
        new BlockStateUpdater(state).processBlock(null, null);
        // Seeded random words make each of the 32 bits test these OR and AND relations separately.
        int or = state.slice155 | state.slice164;
        assertEquals(or, state.slice34);
        assertEquals(or, state.slice90);
        assertEquals(or, state.slice19);
        assertEquals(state.slice9 & state.slice11, state.slice42);
        assertEquals(state.slice9 & state.slice11, state.slice30);
        assertEquals(state.slice11 | state.slice9, state.slice165);
        assertEquals(state.slice11 | state.slice9, state.slice140);
    }

    @Test
    public void eachBitRunsItsOwnCopyOfTheCircuit() throws Exception
    {
        CipherState whole = random(2);
        int before[] = words(whole);
        new BlockStateUpdater(whole).processBlock(null, null);
        int after[] = words(whole);
        // Copies one bit of every field into a state of 0s and 1s. A pass over that state must
        // match the same bit of the full run, so no bit may depend on another.
        for (int bit = 0; bit < 32; bit++)
        {
            CipherState alone = new CipherState();
            for (int i = 0; i <= 170; i++)
            {
                set(alone, i, (before[i] >>> bit) & 1);
            }
            new BlockStateUpdater(alone).processBlock(null, null);
            for (int i = 0; i <= 170; i++)
            {
                assertEquals("bit " + bit + " of slice" + i, (after[i] >>> bit) & 1, get(alone, i) & 1);
            }
        }
    }

    @Test
    public void updatersSharingOneStateSeeEachOthersPass() throws Exception
    {
        // Both states come from seed 3. A second updater on shared must start from what the first
        // one left, just as a single updater that runs twice does.
        CipherState shared = random(3);
        CipherState alone = random(3);
        new BlockStateUpdater(shared).processBlock(null, null);
        new BlockStateUpdater(shared).processBlock(null, null);
        BlockCallback callback = new BlockStateUpdater(alone);
        callback.processBlock(null, null);
        callback.processBlock(null, null);
        assertArrayEquals(words(alone), words(shared));
    }

    @Test
    public void arraysAreNeitherReadNorTouched() throws Exception
    {
        // One run gets nulls and the other gets real arrays. The states must match, and the arrays
        // must keep their contents.
        CipherState withNull = random(4);
        CipherState withArrays = random(4);
        byte input[] = {1, 2};
        byte output[] = new byte[3];
        new BlockStateUpdater(withNull).processBlock(null, null);
        new BlockStateUpdater(withArrays).processBlock(input, output);
        assertArrayEquals(words(withNull), words(withArrays));
        assertArrayEquals(new byte[] {1, 2}, input);
        assertArrayEquals(new byte[3], output);
    }
}
