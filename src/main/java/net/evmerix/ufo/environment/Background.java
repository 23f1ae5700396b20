/*
 * Builds layered scenery: ground strips, cloud bands, trees, bushes, far trees, a barn and
 * mountains, each given its own parallax factor. Every layer is kept in one list, added to the
 * group in list order and later fanned out to for scroll updates and resets. Callers pass the
 * camera position to UpdateScrollPosition to keep the layers in step, and call Reset to start the
 * scenery over.
 */
package net.evmerix.ufo.environment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.entities.RandomPlacementEntity;
import net.evmerix.base.entities.Renderable;
import net.evmerix.base.entities.RenderableShaderGroup;
import net.evmerix.base.entities.RepeatingEntity;
import net.evmerix.ufo.core.OmiGameRenderer;

public class Background extends RenderableShaderGroup {
    /**
     * Every layer, in group order; it also holds RandomPlacementEntity objects, which are
     * therefore RepeatingEntity instances.
     */
    private Array<RepeatingEntity> _repeatingEntities = new Array<RepeatingEntity>();

    public Background(OmiGameRenderer game) {
        super(game, game.GetResources());
        // The three ground strips use the short constructor and differ only by texture and height:
        // grass at y 1605, midground 1410, background 1320.
        RepeatingEntity grass = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/grass"), 0, 1605);
        RepeatingEntity midground = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/midground"), 0, 1410);
        RepeatingEntity background = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/background"), 0, 1320);
        // Cloud bands take a start x, a height and two more arguments; offsets such as 0, 1200 and
        // 2800 stagger bands that share the same 5800 value.
        RepeatingEntity clouds1 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudtop1"), 0, 470, 5800, true);
        RepeatingEntity clouds2 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudtop2"), 1200, 480, 5800, true);
        RepeatingEntity clouds3 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudtop3"), 2800, 480, 5800, true);
        RepeatingEntity cloudsmid1 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudmiddle1"), 0, 770, 5800, true);
        RepeatingEntity cloudsmid2 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudmiddle2"), 1600, 780, 4400, true);
        // Reuses the cloudmiddle1 texture of cloudsmid1 with a different start x, height and a
        // 4400 value.
        RepeatingEntity cloudsmid3 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudmiddle1"), 2700, 780, 4400, true);
        RepeatingEntity cloudsbottom1 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudbottom1"), 0, 1020, 3200, true);
        RepeatingEntity cloudsbottom2 = new RepeatingEntity(game, game.GetResources().GetTextureRegion("world/cloudbottom2"), 900, 1040, 3200, true);

        // Trees and bushes all sit at y 1415 with the same 6000 and 16000 arguments and are spread
        // by start x; unlike the far layers they also carry a tree or bush tag.
        RandomPlacementEntity tree1 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/tree1"), -3000, 1415, 6000, 16000, "tree");
        RandomPlacementEntity tree2 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/tree2"), 1500, 1415, 6000, 16000, "tree");
        RandomPlacementEntity tree3 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/tree3"), 2600, 1415, 6000, 16000, "tree");
        RandomPlacementEntity tree4 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/tree4"), 4500, 1415, 6000, 16000, "tree");
        RandomPlacementEntity tree5 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/tree5"), 8600, 1415, 6000, 16000, "tree");
        RandomPlacementEntity bush1 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/bush1"), -2200, 1415, 6000, 16000, "bush");
        RandomPlacementEntity bush2 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/bush2"), 3500, 1415, 6000, 16000, "bush");
        RandomPlacementEntity bush3 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/bush3"), 4600, 1415, 6000, 16000, "bush");
        RandomPlacementEntity bush4 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/bush4"), 5500, 1415, 6000, 16000, "bush");

        // Far trees alternate two textures; the last three sit at y 1350 rather than 1315.
        RandomPlacementEntity midtree1 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/fartree1"), -1500, 1315, 6000, 16000);
        RandomPlacementEntity midtree2 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/fartree2"), -3000, 1315, 6000, 16000);
        RandomPlacementEntity midtree3 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/fartree1"), -4000, 1315, 6000, 16000);
        RandomPlacementEntity midtree4 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/fartree2"), -6000, 1350, 6000, 16000);
        RandomPlacementEntity midtree5 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/fartree1"), -8000, 1350, 6000, 16000);
        RandomPlacementEntity midtree6 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/fartree2"), -1200, 1350, 6000, 16000);
        // The barn alone uses the larger 12000 and 24000 arguments.
        RandomPlacementEntity barn = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/barn"), -4200, 1350, 12000, 24000);


        // Mountains all share y 1190 and differ by texture and start x.
        RandomPlacementEntity mountain1 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/mountain1"), -1500, 1190, 6000, 16000);
        RandomPlacementEntity mountain2 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/mountain2"), -3000, 1190, 6000, 16000);
        RandomPlacementEntity mountain3 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/mountain3"), -4000, 1190, 6000, 16000);
        RandomPlacementEntity mountain4 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/mountain4"), -6000, 1190, 6000, 16000);
        RandomPlacementEntity mountain5 = new RandomPlacementEntity(game, game.GetResources().GetTextureRegion("world/mountain5"), -8000, 1190, 6000, 16000);

        // Factors by layer: mountains 0.3, bottom clouds 0.25, background 0.4, midground, far
        // trees and barn 0.5, middle clouds 0.55, top clouds 0.7. Grass, trees and bushes get no
        // call and keep the entity's default.
        barn.SetParallax(0.5f);
        midtree1.SetParallax(0.5f);
        midtree2.SetParallax(0.5f);
        midtree3.SetParallax(0.5f);
        midtree4.SetParallax(0.5f);
        midtree5.SetParallax(0.5f);
        midtree6.SetParallax(0.5f);
        clouds1.SetParallax(0.7f);
        clouds2.SetParallax(0.7f);
        clouds3.SetParallax(0.7f);
        background.SetParallax(0.4f);
        midground.SetParallax(0.5f);
        mountain1.SetParallax(0.3f);
        mountain2.SetParallax(0.30f);
        mountain3.SetParallax(0.30f);
        mountain4.SetParallax(0.30f);
        mountain5.SetParallax(0.3f);

        cloudsmid1.SetParallax(0.55f);
        cloudsmid2.SetParallax(0.55f);
        cloudsmid3.SetParallax(0.55f);
        cloudsbottom1.SetParallax(0.25f);
        cloudsbottom2.SetParallax(0.25f);

        // List order is group order: mountains come first and grass last, so each layer sits after
        // every layer added before it when the group walks its renderables.
        _repeatingEntities.add(mountain1);
        _repeatingEntities.add(mountain2);
        _repeatingEntities.add(mountain3);
        _repeatingEntities.add(mountain4);
        _repeatingEntities.add(mountain5);

        _repeatingEntities.add(background);
        _repeatingEntities.add(midground);
        _repeatingEntities.add(midtree1);
        _repeatingEntities.add(midtree2);
        _repeatingEntities.add(midtree3);
        _repeatingEntities.add(midtree4);
        _repeatingEntities.add(midtree5);
        _repeatingEntities.add(midtree6);
        _repeatingEntities.add(barn);
        _repeatingEntities.add(cloudsbottom1);
        _repeatingEntities.add(cloudsbottom2);
        _repeatingEntities.add(cloudsmid1);
        _repeatingEntities.add(cloudsmid2);
        _repeatingEntities.add(cloudsmid3);
        _repeatingEntities.add(clouds1);
        _repeatingEntities.add(clouds2);
        _repeatingEntities.add(clouds3);
        // Near scenery goes in after every cloud band.
        _repeatingEntities.add(bush1);
        _repeatingEntities.add(bush2);
        _repeatingEntities.add(bush3);
        _repeatingEntities.add(bush4);
        _repeatingEntities.add(tree1);
        _repeatingEntities.add(tree2);
        _repeatingEntities.add(tree3);
        _repeatingEntities.add(tree4);
        _repeatingEntities.add(tree5);
        _repeatingEntities.add(grass);

        // Adds each layer once, in list order.
        for (Renderable renderable : _repeatingEntities) {
            AddRenderable(renderable);
        }
    }

    public void Reset() {
        // Clears the static spawn positions shared by every RandomPlacementEntity before any layer
        // resets, so each reset starts with that shared state empty.
        RandomPlacementEntity.ResetLastSpawnedPositions();
        for (RepeatingEntity ent : _repeatingEntities) {
            ent.Reset();
        }
    }

    /**
     * Forwards the same camera vector to every layer in list order; each layer holds its own
     * parallax factor.
     */
    public void UpdateScrollPosition(Vector2 camera) {
        for (RepeatingEntity repeatingEntity : _repeatingEntities) {
            repeatingEntity.UpdateScrollPosition(camera);
        }
    }
}
