/*
 * Loads a level from a text file of whitespace-separated tokens. First comes a SIZE_X by SIZE_Y
 * grid of terrain codes, then a list of intervals that script wolf spawning, available buildings
 * and messages. The constructor parses all of it and starts on the first interval. proceed then
 * advances play time: it holds timed intervals until their cutoff and passes each instant interval
 * in a single call. timeLength sums only the timed intervals' cutoff times.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

public class Challenge
{
    public int id;

    /**
     * Number of rate values each constantRate interval reads and stores.
     */
    public final int N_WOLF_TYPE = 6;
    //type for GameMap.grid[][]
    private GameMap.GridType[][] _types = new GameMap.GridType[GameMap.SIZE_X][GameMap.SIZE_Y];

    public enum IntervalType
    {
        constantRate,
        singleWolf,
        changeAvailableBuilding,
        message
    }

    /**
     * One scripted step. Only the fields for its type are read from the file; the rest keep their
     * defaults.
     */
    public class Interval
    {
        IntervalType type;
        float[] rate = new float[N_WOLF_TYPE];
        float cutoffTime;
        boolean dangerous;

        //for singleWolf
        int wolfId;
        float showUpTime;
        int showUpYPosition;

        //for changeAvailableBuilding
        boolean[] availableBuilding = new boolean[5];

        //for message
        String messageKey;
    }
    public LinkedList<Interval> intervals;
    public float timeLength;

    public float currentIntervalTime;
    private Iterator<Interval> _intervalIterator;
    public Interval currentInterval;

    public Challenge(String filename)
    {
        intervals = new LinkedList<Interval>();
        FileHandle fileHandle= Gdx.files.internal(ThreePiggies.path + filename);
        // The map loop runs rows from j = SIZE_Y-1 down to 0, so the file's first row is the top
        // one. Codes 0 to 3 become home, lowground, highground and rock; any other code leaves
        // that cell null.
        Scanner scanner = new Scanner(fileHandle.readString());

        //map
        for (int j = GameMap.SIZE_Y - 1; j >= 0; j--)
            for (int i = 0; i < GameMap.SIZE_X; i++)
                switch (scanner.nextInt())
                {
                    case 0:
                        _types[i][j] = GameMap.GridType.home;
                        break;
                    case 1:
                        _types[i][j] = GameMap.GridType.lowground;
                        break;
                    case 2:
                        _types[i][j] = GameMap.GridType.highground;
                        break;
                    case 3:
                        _types[i][j] = GameMap.GridType.rock;
                        break;
                }


        // Each record starts with a type id. Type 0 is followed by a cutoff, a dangerous flag and
        // six rates; type 1 by a cutoff, wolf id, show-up time and y; type 2 by five 0/1 flags;
        // type 3 by one message-key token.
        while (scanner.hasNext())
        {
            Interval temp = new Interval();

            int typeId = scanner.nextInt();
            switch (typeId)
            {
                case 0:
                    temp.type = IntervalType.constantRate;
                    temp.cutoffTime = scanner.nextFloat();
                    temp.dangerous = scanner.nextBoolean();
                    for (int i = 0; i < N_WOLF_TYPE; i++)
                        temp.rate[i] = scanner.nextFloat();
                    timeLength += temp.cutoffTime;
                    break;
                case 1:
                    temp.type = IntervalType.singleWolf;
                    temp.cutoffTime = scanner.nextFloat();
                    temp.wolfId = scanner.nextInt();
                    temp.showUpTime = scanner.nextFloat();
                    temp.showUpYPosition = scanner.nextInt();
                    timeLength += temp.cutoffTime;
                    break;
                case 2:
                    temp.type = IntervalType.changeAvailableBuilding;
                    for (int i = 0; i < 5; i++)
                        temp.availableBuilding[i] = (scanner.nextInt() == 1);
                    break;
                case 3:
                    temp.type = IntervalType.message;
                    temp.messageKey = scanner.next();
                    break;
            }
            // An unknown type id still adds an interval with a null type, which proceed passes
            // through like an instant one.
            intervals.addLast(temp);
        }

        // At least one interval is required, since next on an empty iterator throws
        // NoSuchElementException.
        currentIntervalTime = 0;
        _intervalIterator = intervals.iterator();
        currentInterval = _intervalIterator.next();
    }
    /**
     * Timed intervals build up time, and the overflow carries into the next one: at 9.5 of a
     * cutoff of 10, proceed(1) moves on with 0.5. Only one interval advances per call, so callers
     * must read currentInterval between calls to act on instant ones. A null value means the
     * script has ended.
     */
    public void proceed(float time)
    {
        if (currentInterval != null)
        {
            if (currentInterval.type == IntervalType.constantRate ||
                    currentInterval.type == IntervalType.singleWolf)
            {
                currentIntervalTime += time;
                if (currentIntervalTime > currentInterval.cutoffTime)
                {
                    currentIntervalTime -= currentInterval.cutoffTime;
                    if (_intervalIterator.hasNext())
                        currentInterval = _intervalIterator.next();
                    else
                        currentInterval = null;
                }
            }
            else
            {
                if (_intervalIterator.hasNext())
                    currentInterval = _intervalIterator.next();
                else
                    currentInterval = null;
            }
        }
    }

    public GameMap.GridType getType(int x, int y)
    {
        // Indexes are not checked; x must be below SIZE_X and y below SIZE_Y.
        return _types[x][y];
    }

    public float getTimeLength()
    {
        return timeLength;
    }
}
