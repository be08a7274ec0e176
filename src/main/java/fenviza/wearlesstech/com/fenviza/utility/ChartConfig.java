/*
 * Keeps one shared instance that animates a scrolling sine wave on a LineChart, with a frequency
 * that follows the last BPM value, and that opens a web socket through SocketConnector. Callers
 * need getInstance and setLineChart before initSineGraphView. That call builds the data set and
 * starts a handler loop which adds a point every 100 ms until stopDrawingGraph(true).
 * fetchLiveactivityData opens the socket. checkWebSocketConnection later reopens it with the
 * stored URI and callback if data has stopped arriving.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.movementmodel.Movement;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ChartConfig{


    /**
     * Public so other code can record when socket data last arrived; the value 0 means nothing
     * received yet, and the reconnect check skips that case.
     */
    public long lastWebSocketReceivedTime = 0;
    /**
     * Seconds between the last two graph ticks, recomputed on every tick.
     */
    double timeFactor = .01;
    Handler handler = new Handler();
    boolean isSignalAvailable = false;
    long graphUpdateTime = 100;
    /**
     * Smoothed wave frequency in Hz; 0 means not yet seeded, so the first tick takes the target
     * directly.
     */
    double frequency = 0;
    double lastBPMReceived = 0;
    /**
     * x is the wave phase in cycles and t the elapsed seconds used as the chart's x value.
     */
    double x = 0;
    double t = 0;
    double targetFrequency = 0;
    /**
     * Set when the eager instance is built, so the first tick's step spans all the time since
     * construction.
     */
    double lastTime = System.currentTimeMillis();
    private static final float lineWidth = 0f,cubicIntensity=.2f,graphCircleRadius = 4f;
    private static Context mContext;
    private LineChart lineChart;
    private boolean monitoringState;
    private LineData lineData;
    private LineDataSet lineDataSet;
    private ILineDataSet iLineDataSet;
    private Movement movement;
    private SocketConnector secureClientSocket;
    private String socketURI;
    private SocketConnectorInterface socketConnectorInterface;
    private final long UPDATE_CONNECTION_TIME = 1000,RECONNECTION_TIME = 5000;
    private static ChartConfig chartConfig = new ChartConfig();
    private IFillFormatter iFillFormatter;
    private boolean stopGraph;




    private ChartConfig(){
        lineData = new LineData();
    }

    /**
     * Each call replaces the stored context, so the last caller's application context is the one
     * used for resources in initSineGraphView.
     */
    public static ChartConfig getInstance(Context context)
    {
        mContext = context.getApplicationContext();
        return chartConfig;
    }


    public LineChart getLineChart() {
        return lineChart;
    }

    public void setLineChart(LineChart lineChart) {
        this.lineChart = lineChart;
    }

    public Movement getMovement() {
        return movement;
    }

    public void setMovement(Movement movement) {
        this.movement = movement;
    }

    public boolean isMonitoringState() {
        return monitoringState;
    }

    public void setMonitoringState(boolean monitoringState) {
        this.monitoringState = monitoringState;
    }

    public boolean isSignalAvailable() {
        return isSignalAvailable;
    }

    public void setSignalAvailable(boolean signalAvailable) {
        isSignalAvailable = signalAvailable;
    }

    public double getLastBPMReceived() {
        return lastBPMReceived;
    }

    public void setLastBPMReceived(double lastBPMReceived) {
        this.lastBPMReceived = lastBPMReceived;
    }

    /**
     * A null URI does nothing; the URI and callback are kept so checkWebSocketConnection can
     * reconnect with the same arguments.
     */
    public void fetchLiveactivityData(String socketUri, SocketConnectorInterface connectorInterface){

        if(socketUri!=null) {
            secureClientSocket = new SocketConnector();
            socketURI = socketUri;
            socketConnectorInterface = connectorInterface;

            closeSocket();

            secureClientSocket.createWebSocketClient(socketUri, connectorInterface);
        }
    }


    public void closeSocket(){
        if(secureClientSocket!=null)
        secureClientSocket.closeSocketConnection();
    }




    /**
     * Each run posts the next one, forming a loop at graphUpdateTime; the loop ends when stopGraph
     * is true or the chart is null.
     */
    private void startDrawingSineWaveGraph(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(lineChart!=null) {
                    generateSineGraphData();
                    lineChart.moveViewToX((float) t);
                    if (!stopGraph)
                        startDrawingSineWaveGraph();
                }
            }
        }, graphUpdateTime);
    }


    /**
     * Runs once, one second after the call, and does not repeat itself. Example: last data at 10
     * 000 ms, check at 16 000 ms, gap 6000 ≥ 5000, so the socket is closed and reopened.
     */
    public void checkWebSocketConnection(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if((System.currentTimeMillis() - lastWebSocketReceivedTime)>=RECONNECTION_TIME && lastWebSocketReceivedTime > 0) {
                    closeSocket();
                    fetchLiveactivityData(socketURI,socketConnectorInterface);
                }
            }
        }, UPDATE_CONNECTION_TIME);
    }

    public void stopDrawingGraph(boolean stop)
    {
        stopGraph = stop;
    }

    public boolean isGraphStopped()
    {
        return stopGraph;
    }

    /**
     * Needs setLineChart and getInstance first, since it uses both lineChart and mContext; each
     * call adds another data set and starts another drawing loop.
     */
    public void initSineGraphView() {

        lineChart.setNoDataText("");
        lineChart.setTouchEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setData(lineData);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.getXAxis().setDrawLabels(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription(null);
        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);



        // Fill reaches down to y = -10, far below the wave's 280–320 band, so the area under the
        // curve is filled.
        iFillFormatter = new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return -10;
            }
        };
        lineDataSet = new LineDataSet(null, "");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(cubicIntensity);
        // The lineWidth constant 0 replaces the 2f set a few lines above.
        lineDataSet.setLineWidth(lineWidth);
        lineDataSet.setCircleRadius(graphCircleRadius);
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setColor(Color.WHITE);
        lineDataSet.setFillColor(Color.WHITE);
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(mContext.getResources().getDrawable(R.drawable.chart_bg));
        lineDataSet.setFillFormatter(iFillFormatter);
        iLineDataSet = lineDataSet;
        //Add dataset to lineData
        lineData.addDataSet(iLineDataSet);


        startDrawingSineWaveGraph();
    }

    /**
     * BPM becomes Hz (72 BPM is 1.2 Hz), smoothed 90/10: from 1.0 Hz the next value is 0.9·1.0 +
     * 0.1·1.2 = 1.02. Phase grows by frequency times elapsed seconds, and y = 300 + 20·sin(2π·x)
     * stays between 280 and 320. The point goes to data set 0 and at most 6 seconds of x stay
     * visible.
     */
    protected void generateSineGraphData() {


        targetFrequency = (lastBPMReceived / 60.0);
        if (frequency == 0) {
            frequency = targetFrequency;
        } else {
            frequency = .9 * frequency + .1 * targetFrequency;
        }

        timeFactor = (System.currentTimeMillis() - lastTime) / 1000.0;
        lastTime = System.currentTimeMillis();

        x += frequency * timeFactor;
        t += timeFactor;
        double y = (300 + 20 * Math.sin((x) * 2 * 3.14));
        lineData.addEntry(new Entry((float) t, (float) y), 0);
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.setVisibleXRangeMaximum(6f);
    }

    /**
     * Removes data set 0, so initSineGraphView must run again before new points have a set to
     * join; any exception here is swallowed.
     */
    public void resetGraphValues(){
        if(lineChart!=null&& lineChart.getData()!=null) {
            try {
                lineChart.clearValues();
                ((LineData) lineChart.getData()).removeDataSet(0);
                lineChart.clearAllViewportJobs();
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            } catch (Exception e) {

            }

        }

    }
}
