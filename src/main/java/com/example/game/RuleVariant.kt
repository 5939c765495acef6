/*
 * Names the two rule sets a game can use.
 */
package com.example.game

enum class RuleVariant {
    CLASSIC,
    ACTION
}
