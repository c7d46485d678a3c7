/*
 * Keeps a mean of the last five values given to add, read back with get. Up to five values it
 * divides the running sum by the count; after that it shifts the mean incrementally and drops the
 * oldest value. reset clears all state.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal.calculations;

import java.util.LinkedList;

public class MovingAverage
{
    //number of samples to smooth.
    private static final int WINDOW_SIZE = 5;
    private LinkedList<Double> movingWindow = new LinkedList<Double>();
    private double currentAvg;
    private double currentSum;
    
    public void add( double val )
    {
        movingWindow.addLast( val );
        updateCalculation( val );
    }
    
    private void updateCalculation( double lastKnownSpeed )
    {
        currentSum += lastKnownSpeed;
        if ( movingWindow.size( ) <= WINDOW_SIZE )
        {
            simpleAvg( );
        }
        else
        {
            incrAvg( );
        }
    }
    
    
    private void simpleAvg( )
    {
        currentAvg = currentSum / movingWindow.size();
    }
    
    private void incrAvg()
    {
        // Example: a window of 1..5 has mean 3; adding 6 gives 3 - 1/5 + 6/5 = 4, then 1 is
        // removed, leaving 2..6.
        double val =  currentAvg - movingWindow.getFirst()/WINDOW_SIZE;
        currentAvg = val + (movingWindow.getLast()/WINDOW_SIZE);
        movingWindow.removeFirst( );
    }
    
    public double get( )
    {
        return currentAvg;
    }
    
    public void reset( )
    {
        currentAvg = 0.0;
        currentSum = 0.0;
        movingWindow.clear( );
    }
}
