package com.calsalio.sleep.dolphin.view.widget.rollview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.BodyBean;
import com.calsalio.sleep.dolphin.model.BubbleBean;

import java.util.Random;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

/**
 * Runs the physics simulation for the tag views inside a container
 */
public class RollBall {

    public final static String TAG = "RollBall";


    private ViewGroup container;

    /**
     * a Physics world
     */
    private World world;

    /**
     * the width of the container
     */
    private int width;

    /**
     * the height of the container
     */
    private int height;

    /**
     * The time of one simulation step in seconds. Please refer the jbox2d
     * documentation
     */
    private float timeStep = 1.0f / 60.0f;

    /**
     * Counts the number of velocity iterations of the constraint solver
     */
    private int velocityIterations = 3;

    /**
     * Counts the number of position iterations of the constraint solver
     */
    private int positionIterations = 10;

    /**
     * the bouncing of an object
     */
    private float restitution = 0.3f;

    /**
     * the density of an object
     */
    private float density = 0.5f;

    /**
     * the friction value of the object
     */
    private float friction = 0.3f;

    /**
     * pixels per world unit, 26.0f by default
     */
    private float scale = 26.0f;

    /**
     * decide whether world is in the running
     */
    private boolean running = true;

    /**
     * a clickListener to listen the click event for tags on the screen
     */
    private OnBallClick clickListener;

    /**
     * Seeds the random initial velocity each tag body gets when it is added, so tags do not all
     * fall in the same way.
     */
    private final Random random = new Random();

    /**
     * Upper bound on tags picked by touch; pickBall refuses another pick once selectedCount
     * reaches it.
     */
    private final int maxSelection = 3;
    private int selectedCount = 0;
    private Context context;

    /**
     * The container's children are the tags; their positions and sizes are read to build bodies,
     * so layout must run before refresh.
     */
    public RollBall(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();
        // Overwrites the default density with the screen density factor, so body mass grows with
        // the device's pixel density.
        density = this.context.getResources().getDisplayMetrics().density;
    }

    /**
     * create a rectangle shape with the size of the given view
     *
     * @param v - the instance that you need to build ShapeFixture
     * @return a PolygonShape
     */
    private Shape createBoxShape(View v) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(toWorld(v.getWidth() / 2),
                toWorld(v.getHeight() / 2));
        return shape;
    }

    /**
     * Creates the world and its static walls only once; later calls only add bodies. With force
     * false, only views without a body tag get a body; with force true, every child gets a new
     * body.
     */
    private void populateBodies(boolean force) {
        if (world == null) {
            // Positive y points down, matching screen coordinates, so bodies fall toward the
            // bottom of the view.
            Vec2 gravity = new Vec2(0.0f, 10.0f);
            world = new World(gravity);
            createTopAndBottomWalls();
            createSideWalls();
            createFloor();
        }
        int n = container.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = container.getChildAt(i);
            BodyBean tag = (BodyBean) v.getTag(R.id.mobike_body_tag);
            if (tag == null || force) {
                addBody(world, v);
            }
        }
    }

    /**
     * Base on The Width OF The VieWGroup Container, Create the floor for the
     * Physics world
     */
    private void createFloor() {
        BodyDef floorBodyDef = new BodyDef();
        floorBodyDef.type = BodyType.STATIC;
        // Places a 120 px wide, 2 px tall ledge centred horizontally, 70 px above the bottom edge;
        // setAsBox takes half sizes, so 60 and 1 give that size.
        floorBodyDef.position.set(toWorld(width / 2),
                toWorld(height - 70));
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(toWorld(60),
                toWorld(1));
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        fixtureDef.density = density;
        Body groundBody = world.createBody(floorBodyDef);
        groundBody.createFixture(fixtureDef);

    }

    /**
     * Create the Walls on the left and right side
     */
    private void createSideWalls() {


        // Walls are scale pixels thick in half size; with scale 26 that is toWorld(26) = 1 world
        // unit, so each wall is 2 units thick and sits just outside the container.
        float wallWidth = toWorld(scale);
        float wallHeight = toWorld(height);

        BodyDef bd = new BodyDef();
        bd.type = BodyType.STATIC;

        Body body;
        PolygonShape wall = new PolygonShape();

        wall.setAsBox(wallWidth,
                wallHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = wall;
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;

        // Places the left wall's centre one half thickness left of x = 0, so its inner face lies
        // on the left edge.
        bd.position.set(-wallWidth,
                wallHeight);
        body = world.createBody(bd);
        body.createFixture(fixtureDef);

        // The right wall's inner face lies on the container's right edge.
        bd.position.set(toWorld(
                width) + wallWidth, 0f);
        body = world.createBody(bd);
        body.createFixture(fixtureDef);
    }

    /**
     * Create the Walls on the top and bottom
     */
    private void createTopAndBottomWalls() {
        BodyDef bd = new BodyDef();
        bd.type = BodyType.STATIC;

        Body body;
        PolygonShape wall = new PolygonShape();

        float wallWidth = toWorld(width);
        float wallHeight = toWorld(scale);
        wall.setAsBox(wallWidth,
                wallHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = wall;
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;

        // The top and bottom walls sit one half thickness outside the top and bottom edges, so
        // bodies stay inside the view.
        bd.position.set(0.0f, -wallHeight);
        body = world.createBody(bd);
        body.createFixture(fixtureDef);

        bd.position.set(0.0f, toWorld(height) + wallHeight);
        body = world.createBody(bd);
        body.createFixture(fixtureDef);

    }

    /**
     * Must be called before the world is first built, because wall and floor placement read width
     * and height only at creation.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setRestitution(float restitution) {
        if (restitution >= 0)
            this.restitution = restitution;
    }

    public float getFriction() {
        return friction;
    }

    public void start() {
        setRunning(true);
    }

    public void stop() {
        setRunning(false);
    }

    /**
     * Each removal shifts the rest down, so the index moves on only past a child without a body
     * tag, which is kept.
     */
    public void clearBalls() {
        int n = container.getChildCount();
        int index = 0;
        for (int i = 0; i < n; i++) {
            BodyBean tag = (BodyBean) container.getChildAt(index).getTag(R.id.mobike_body_tag);
            if (tag != null) {
                Body body = tag.getBody();
                container.removeViewAt(index);
                destroyBody(body);
            } else {
                index++;
            }
        }
    }


    public void decrementSelectedCount() {
        this.selectedCount--;
    }

    public void incrementSelectedCount() {
        this.selectedCount++;
    }

    /**
     * Drops the old world and its bodies, then rebuilds the walls and gives every child a new
     * body. The selected count is not reset.
     */
    public void reset() {
        world = null;
        refresh(true);
    }


    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        if (scale >= 0)
            this.scale = scale;
    }

    public void setFriction(float friction) {
        if (friction >= 0)
            this.friction = friction;
    }

    /**
     * Find View That matches given parameters and remove it
     *
     * @param x x location of clicked view
     * @param y y location of clicked view
     */
    private void pickBall(float x, float y) {
        // Children without a body tag are skipped, so untagged views placed before tagged ones do
        // not block picking.
        int n = container.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = container.getChildAt(i);
            BodyBean fixtures = (BodyBean) v.getTag(R.id.mobike_body_tag);
            if (fixtures == null)
                continue;
            Body body = fixtures.getBody();

            // Hit test against the view's unrotated bounding box centred on the body, in container
            // pixels.
            float Px = Math.abs(toPixels(body.getPosition().x) - x);
            float Py = Math.abs(toPixels(body.getPosition().y) - y);

            if (Px < (v.getWidth() / 2) && Py < (v.getHeight() / 2)) {
                // Reaching the limit shows a toast and leaves the tag in place.
                if (selectedCount >= maxSelection) {
                    ToastHelper.showShortMessage(context, "最多选择三个标签");
                    return;
                }
                if (clickListener != null) {
                    clickListener.onBallClick(v, toPixels(body.getPosition().x),
                            toPixels(body.getPosition().y), fixtures.getBubbleBean());
                }
                // The picked view and its body are removed before the scan goes on; the index is
                // not reused because the method returns at once.
                this.selectedCount++;
                container.removeViewAt(i);
                destroyBody(body);
                return;
            }
        }
    }

    /**
     * Uses half the view's width as the radius, so a non-square view's height is ignored.
     */
    private Shape createCircleShape(View v) {
        Shape shape = new CircleShape();
        shape.setRadius(toWorld((v.getWidth() / 2)));
        return shape;
    }

    /**
     * Advances the world one fixed step per frame, so simulation speed follows the frame rate. The
     * view is invalidated again at the end, which keeps frames coming while running. Requires the
     * world to exist, so refresh must have run first.
     */
    public void draw(Canvas canvas) {
        if (!running)
            return;

        world.step(timeStep, velocityIterations, positionIterations);
        int n = container.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = container.getChildAt(i);
            BodyBean fixtures = (BodyBean) v.getTag(R.id.mobike_body_tag);
            if (fixtures == null)
                continue;
            Body body = fixtures.getBody();

            // update views position
            v.setX(toPixels(body.getPosition().x) - v.getWidth() / 2);
            v.setY(toPixels(body.getPosition().y) - v.getHeight() / 2);
            // Angle is in radians, so the modulo leaves it unchanged. Conversion uses 3.14 rather
            // than pi.
            v.setRotation(toDegrees(body.getAngle() % 360));
        }
        container.invalidate();

    }

    public float getRestitution() {
        return restitution;
    }

    public void setDensity(float density) {
        if (density >= 0)
            this.density = density;
    }

    public void refresh(boolean force) {
        populateBodies(force);
    }

    /**
     * Bodies start at the view's current centre. A view without a BubbleBean keeps no body and
     * gets no body tag, so draw, pick and clear never see it.
     */
    private void addBody(World world, View v) {
        // Create Body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(toWorld(v.getX() + (v.getWidth() / 2)),
                toWorld(v.getY() + (v.getHeight() / 2)));

        BubbleBean bean = (BubbleBean) v.getTag(R.id.mobike_view_circle_tag);

        Shape shape = bean != null && bean.isCircle() ? createCircleShape(v) : createBoxShape(v);


        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        fixtureDef.density = density;

        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        if (bean == null) {
            world.destroyBody(body);
            return;
        }
        BodyBean fixture = new BodyBean(body, bean);
        v.setTag(R.id.mobike_body_tag, fixture);
        // Random initial velocity, each component in [0, 1) world units.
        body.setLinearVelocity(new Vec2(random.nextFloat(), random.nextFloat()));
    }

    /**
     * With scale 26, 52 px becomes 2 world units.
     */
    public float toWorld(float px) {
        return px / scale;
    }


    public boolean isRunning() {
        return running;
    }


    public void setRunning(boolean running) {
        this.running = running;
        container.invalidate();
    }


    public void handleTouch(MotionEvent ev) {
        pickBall(ev.getX(), ev.getY());
    }


    public float toPixels(float world) {
        return world * scale;
    }


    public void destroyBody(Body body) {
        world.destroyBody(body);
    }


    /**
     * The same impulse is applied to every tagged body at its centre, waking it.
     */
    public void applyImpulseToAll(float x, float y) {
        int n = container.getChildCount();
        for (int i = 0; i < n; i++) {
            Vec2 v = new Vec2(x, y);
            BodyBean fixtures = (BodyBean) container.getChildAt(i).getTag(R.id.mobike_body_tag);
            if (fixtures == null)
                continue;
            Body body = fixtures.getBody();
            body.applyLinearImpulse(v, body.getPosition());
        }
    }

    public float getDensity() {
        return density;
    }


    public void setOnBallClickListener(OnBallClick clickListener) {
        this.clickListener = clickListener;
    }


    public interface OnBallClick {
        /**
         * Activate when a BallView is Touched
         *
         * @param v    the view that is touched
         * @param x    The X Coordinate of the View On the screen
         * @param y    The Y Coordinate of the View On the screen
         * @param bean the bubble data of the view
         */
        void onBallClick(View v, float x, float y, BubbleBean bean);
    }

    /**
     * Uses 3.14 for pi, matching toDegrees.
     */
    private float toRadians(float d) {
        return (d / 180) * 3.14f;
    }

    private float toDegrees(float r) {
        return (r / 3.14f) * 180.0f;
    }
}
