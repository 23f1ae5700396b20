/*
 * Drives the character and ship menus through one GameHost as a finger would, with presses, drags
 * of one frame per step and waits, then checks that the chosen models reach the saved data and the
 * player. Most checks read menu state through GameHost.Get with field names given as strings, so
 * the compiler does not catch a renamed field such as _models or _selectedModel. The steps run in
 * order, and each relies on the menu the previous step left shown. ScrollTo is public and takes
 * any ScrollingModelSelect, so it serves both menus; it uses Selected and leaves the result for
 * Name to read.
 */
package net.evmerix.ufo.ui.menus;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.core.Shaders;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiGameUI;
import net.evmerix.ufo.entities.Player;
import net.evmerix.ufo.ui.buttons.CharacterButton;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.buttons.ShipButton;
import net.evmerix.ufo.ui.elements.SelectableSpineCharacter;

/** Job 6: scroll the character and ship models, choose owned ones, and the player uses them. */
@RunWith(RobolectricTestRunner.class)
public class ModelSelectTest {
	@Test
	public void ScrollChooseAndPlayWithChosenModels() {
		GameHost host = new GameHost();
		// Owning Zorp and shipzoom makes index 1 of each list selectable; the other models stay
		// locked or hidden, as the checks below expect.
		host.Data().AwardCharacter("Zorp");
		host.Data().AwardShip("shipzoom");
		OmiGameUI ui = host.UI();
		CharacterSelect characters = ui.GetCharacterSelect();
		host.Press(host.Find(ui.GetTitleScreen(), CharacterButton.class));
		assertTrue(host.Shown(characters));
		Array<SelectableSpineCharacter> models = GameHost.Get(characters, "_models", Array.class);
		// Omi, Zorp (owned), Blip (locked, for sale), Nova (hidden)
		assertFalse(models.get(1).IsGrayedOut());
		assertTrue(models.get(2).IsGrayedOut() && !models.get(2).IsHidden());
		assertTrue(models.get(3).IsHidden());
		Shaders shaders = host.Game().GetResources().GetShaders();
		// A locked model draws with the grayscale shader; the next line makes sure grayscale
		// differs from the default shader, so this assertSame proves something.
		assertSame(shaders.GetShader("grayscale"), GameHost.Get(models.get(2), "_grayShader"));
		assertNotSame(shaders.GetDefaultShader(), shaders.GetShader("grayscale"));

		// Dragged past the first model, the list drifts back to it.
		Vector2 camera = GameHost.Get(characters, "_scrollingCamera", Vector2.class);
		// The drag starts at the horizontal middle at y = -750 and moves 30 px right each frame
		// for 20 frames, 600 px in all, pulling the list back past its first model until camera.x
		// is under -100.
		host.Down(Renderer.GAME_WIDTH / 2f, -750);
		for (int i = 1; i <= 20; i++) {
			host.Move(Renderer.GAME_WIDTH / 2f + i * 30, -750);
			host.Frames(1);
		}
		host.Up();
		assertTrue(camera.x < -100);
		// After release the camera must settle within 5 of 0, the first model's place, before the
		// limit of 10.
		assertTrue(host.Until(() -> Math.abs(camera.x) < 5, 10));
		ScrollTo(host, characters, 3);
		// The hidden model at index 3 shows "????" in place of its name and locks the Play button.
		assertEquals("????", Name(characters));
		assertTrue(GameHost.Get(host.Find(characters, PlayButton.class), "_locked", Boolean.class));
		ScrollTo(host, characters, 1);
		assertEquals("Zorp", Name(characters));
		// In the character menu, ShipButton confirms the shown character: the character is saved,
		// handed to the player and switches the sky to the night shader, and the ship menu
		// replaces the character menu.
		host.Press(host.Find(characters, ShipButton.class));
		assertEquals("Zorp", host.Data().SelectedCharacter);
		assertEquals("Zorp", host.Game().GetPlayer().GetCharacterModel().GetSpineModelData().keyName);
		Object sky = GameHost.Get(host.Game(), "_sky");
		assertSame(shaders.GetShader("night"), GameHost.Get(sky, "_shader"));

		ShipSelect ships = ui.GetShipSelect();
		assertTrue(host.Shown(ships) && !host.Shown(characters));
		Object speedometer = GameHost.Get(ships, "_shipSpeedModel");
		assertTrue(host.Shown(speedometer));
		// The first ship shows speed1; moving to Zoomer at index 1 must switch the speedometer to
		// speed3.
		assertEquals("speed1", GameHost.Get(speedometer, "_skeletonAnimation"));
		ScrollTo(host, ships, 1);
		assertEquals("Zoomer", Name(ships));
		assertEquals("speed3", GameHost.Get(speedometer, "_skeletonAnimation"));
		host.Press(FindPlay(ships));
		assertTrue(host.Until(() -> !host.Shown(ships) && !host.Shown(speedometer), 5));
		Player player = host.Game().GetPlayer();
		assertEquals("shipzoom", host.Data().SelectedShip);
		assertEquals("shipzoom", player.GetShipModel().GetSpineModelData().keyName);
		// With Zoomer the player's speed must be -850 (-600 - 250) within 0.01, the beam skin
		// green and the spawner's cloud chance offset 0.2.
		assertEquals(-600 - 250, player.GetSpeed(), 0.01f);
		assertEquals("green", GameHost.Get(GameHost.Get(player, "_beamModel"), "_skeletonSkin"));
		assertEquals(0.2f, GameHost.Get(host.Game().GetSpawner(), "_cloudChanceOffset", Float.class), 1e-6f);
	}

	/**
	 * Reads the text shown for the selected model, which is "????" for a hidden one.
	 */
	private static String Name(ScrollingModelSelect menu) {
		return (String)GameHost.Get(GameHost.Get(menu, "_modelNameText"), "_text");
	}

	private static PlayButton FindPlay(ScrollingModelSelect menu) {
		return GameHost.Get(menu, "_playButton", PlayButton.class);
	}

	/** Drags the list a little at a time until the model at index is under the middle, then lets it snap. */
	public static void ScrollTo(GameHost host, ScrollingModelSelect menu, int index) {
		// The pointer starts at the middle and moves 6 px each frame, left while the selected
		// index is below the target and right while it is above. The loop stops as soon as the
		// selection reaches index, which can happen before that model is centred, and it gives up
		// after 600 frames, or 3600 px. After release, 1.5 seconds let the list snap, and the
		// assert fails if the target was never reached.
		float x = Renderer.GAME_WIDTH / 2f, y = -750;
		host.Down(x, y);
		for (int i = 0; i < 600 && Selected(menu) != index; i++) {
			x += Selected(menu) < index ? -6 : 6;
			host.Move(x, y);
			host.Frames(1);
		}
		host.Up();
		host.Seconds(1.5f);
		assertEquals(index, Selected(menu));
	}

	private static int Selected(ScrollingModelSelect menu) {
		// indexOf with identity true matches the very object held in _selectedModel. It gives -1
		// if that object is not in the list, and ScrollTo treats -1 as below every target, so it
		// drags left.
		return GameHost.Get(menu, "_models", Array.class).indexOf(GameHost.Get(menu, "_selectedModel"), true);
	}
}
